package org.cyritra.bloc;

public interface IFighter {

	/**
	 * Values for setResult; the numbering follows its 0..3 doc: draw, win, lose, escape.
	 */
	public final static int RESULT_DRAW = 0;
	public final static int RESULT_WIN = 1;
	public final static int RESULT_LOSE = 2;
	public final static int RESULT_ESCAPE = 3;

	/**
	 * 设置角色id
	 * @param roleId
	 */
	public IFighter setRoleId(String roleId);
	
    /**
     * 设置区服id
     * @param serverId
     */
	public IFighter setServerId(int serverId);
	
	/**
	 * 设置等级
	 * @param level
	 */
	public IFighter setLevel(int level);
	
	/**
	 * 设置VIP等级
	 * @param vipLevel
	 */
	public IFighter setVipLevel(int vipLevel);
	
	/**
	 * 设置杀数
	 * @param kill
	 */
	public IFighter setKill(int kill);
	
	/**
	 * 设置被杀数
	 * @param dead
	 */
	public IFighter setDead(int dead);
	
	/**
	 * 设置排名
	 * @param rank
	 */
	public IFighter setRank(int rank);
	
	/**
	 * 设置排名增量
	 * @param rankInc
	 */
	public IFighter setRankInc(int rankInc);
	
	/**
	 * 设置奖杯数量
	 * @param cup
	 */
	public IFighter setCup(int cup);
	
	/**
	 * 游戏内玩家的原始队伍id
	 * @param oriGroupId
	 */
	public IFighter setOriGroupId(int oriGroupId);
	
	/**
	 * 游戏内玩家的当前队伍id
	 * @param groupId
	 */
	public IFighter setGroupId(int groupId);

	/**
	 * 战斗结果：0=平,1=胜,2=负,3=逃跑
	 */
	public IFighter setResult(int result);

	/**
	 * 角色头像
	 * @param url
	 */
	public IFighter setRoleAvatar(String url);

	/**
	 * 战斗得分
	 * @param score
	 */
	public IFighter setScore(int score);

	/**
	 * Redeclared from Object; it adds no new obligation for implementors.
	 */
	public String toString();
}
