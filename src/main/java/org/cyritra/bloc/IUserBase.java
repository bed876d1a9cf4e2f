package org.cyritra.bloc;

/**
 * Server and role identity; setServer and setRole set both halves of a pair in a single call.
 */
public interface IUserBase {
	/**设置区服 id
	 * @param serverId
	 */
	public IUserBase setServerId(int serverId);
	/**设置服务器名称
	 * @param serverName
	 */
	public IUserBase setServerName(String serverName);
	/**
	 * 角色Id
	 * @param roleId
	 */
	public IUserBase setRoleId(String roleId);
	
	/**
	 * 角色名称
	 * @param roleName
	 */
	public IUserBase setRoleName(String roleName);

	/**
	 * 渠道id
	 * @param channelId
	 */
	@Deprecated
	public IUserBase setChannelId(String channelId);
	/**
	 * 渠道userId
	 * @param userId
	 */
	public IUserBase setChannelUserId(String userId);

	@Deprecated
	public IUserBase setGameId(int gameId);

	public IUserBase setGameUserId(String gameUserId);

	/**
	 * Same effect as calling setServerId and setServerName.
	 */
	public IUserBase setServer(int serverId, String serverName);

	public IUserBase setRole(String roleId,String roleName);

	public String toString();


}
