package org.cyritra.bloc;

import java.util.Date;
import java.util.List;

/**
 * One fight record; the setters are declared to return IFight so they can be chained, and
 * participants are added as IFighter objects through setFighter.
 */
public interface IFight {
	/**
	 * 设置场景
	 * @param scene 场景
	 */
	public IFight setScene(int scene);
	
	/**
	 * 设置模式
	 * @param mode 模式
	 */
	public IFight setMode(int mode);
	
	/**
	 * 设置胜利方
	 * @param winner 胜利方
	 */
	public IFight setWinner(int winner);
	
	/**
	 * 设置房间id
	 * @param roomId
	 */
	public IFight setRoomId(String roomId);
	
	/**
	 * 设置关卡等级
	 * @param level
	 */
	public IFight setLevel(int level);

	/**
	 * 设置类型
	 * @param type
	 */
	public IFight setType(int type);

	/**
	 * 设置战斗id
	 * @param fightId
	 */
	public IFight setFightId(String fightId);

	/** 设置开始时间
	 * @param sTime
	 */
	public IFight setSTime(Date sTime);

	/** 设置结束时间
	 * @param eTime
	 */
	public IFight setETime(Date eTime);

	/**
	 * 设置战斗者
	 * @param fighter 参战者列表
	 */
	public IFight setFighter(List<IFighter> fighter);

	public String toString();

}
