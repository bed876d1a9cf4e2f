package org.cyritra.bloc;

import java.util.List;

/**
 * One recipe entry, passed in a list to IUserExt.setItemComposes; the setters are declared
 * chainable.
 */
public interface IItemCompose {
	
	/**设置配方cid
	 * @param cid
	 */
	public IItemCompose setCid(String cid);

	/**
	 * 配方名称
	 * @param name
	 */
	public IItemCompose setName(String name);

	/**
	 * 设置类型
	 * @param type
	 */
	public IItemCompose setType(int type);

	/**
	 * 配方中道具id
	 * @param items
	 */
	public IItemCompose setItems(List<Integer> items);

	public String toString();
}
