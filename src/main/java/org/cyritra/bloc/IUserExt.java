package org.cyritra.bloc;

import java.util.List;

/**
 * Extra role data; unlike the other builders, these setters return void, so calls cannot be
 * chained.
 */
public interface IUserExt {
	/**
	 * 战队id
	 * @param teamId
	 */
	public void setTeamId(String teamId);
	/**
	 * 战队名称
	 * @param teamName
	 */
	public void setTeamName(String teamName);

	/**
	 * 设置勋章数量
	 * @param goldCount
	 * @param silverCount
	 * @param bronzeCount
	 */
	public void setMedalCount(int goldCount,int silverCount,int bronzeCount);

	/**
	 * 配方列表
	 * @param itemComposes
	 */
	public void setItemComposes(List<IItemCompose> itemComposes);

	/**
	 * 角色头像
	 * @param url
	 */
	public void setRoleAvatar(String url);



	/**
	 * 道具列表
	 * @param items
	 */
	public void setItems(List<Integer> items);

	/**
	 * 其他自定义
	 * @param key
	 * @param val
	 */
	public void setExtend(String key,String val);
	public String toString();
}
