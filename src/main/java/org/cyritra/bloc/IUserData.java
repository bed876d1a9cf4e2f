package org.cyritra.bloc;

/**
 * Numeric role stats: levels, counts and ids are int, while experience, VIP score and gold are
 * long, so they can go past the int range.
 */
public interface IUserData {
	
	
	/**
	 *设置VIP等级
	 * @param vipLevel
	 */
	public IUserData setVipLevel(int vipLevel);
	

	/**
	 * 累计充值金额
	 * @param sumPay
	 */
	public IUserData setSumPay(int sumPay);

	/**
	 *设置奖杯数量1
	 * @param cupCount
	 */
	public IUserData setCupCount1(int cupCount);
	

	/**
	 *设置排位等级
	 * @param rankLevel
	 */
	public IUserData setRankLevel(int rankLevel);
	
	/**
	 *设置排位经验
	 * @param rankExp
	 */
	public IUserData setRankExp(long rankExp);
	
	/**
	 * 设置等级
	 * @param level
	 */
	public IUserData setLevel(int level);
	
	/**
	 *设置等级经验
	 * @param exp
	 */
	public IUserData setLevelExp(long exp);
	
	/**设置击杀数据
	 * @param kill
	 */
	public IUserData setKillData(int kill,int dead,float avgKill,float avgDead,int maxId);
	
	/**设置金币1
	 * @param num
	 */
	public IUserData setGold1(long num);
	
	/**设置金币2
	 * @param num
	 */
	public IUserData setGold2(long num);
	
	/**设置排位等级2
	 * @param rankLevel2
	 */
	public IUserData setRankLevel2(int rankLevel2);
	
	/**
	 * 设置排位经验2
	 * @param rankExp2
	 */
	public IUserData setRankExp2(long rankExp2);
	/**
	 * VIP经验值
	 * @param vipScore
	 */
	public IUserData setVipScore(long vipScore);

	/**
	 * 设置奖杯数量2
	 * @param cupCount
	 */
	public IUserData setCupCount2(int cupCount);

	/**
	 * 主武器id
	 * @param weaponId
	 */
	public IUserData setMainWeaponId(int weaponId);

	/**
	 * 副武器id
	 * @param weaponId
	 */
	public IUserData setViceWeaponId(int weaponId);

	public String toString();

}
