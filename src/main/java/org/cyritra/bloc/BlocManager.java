/*
 * Static entry point of the SDK for the host game: the private constructor prevents instances, so
 * every member is a static method or field. A few calls reach the SdkManager instance from
 * SdkManager.getInstance(): event callback registration, entrance display and the entrance
 * visibility check, each after a debug log under LOG_TAG. Short overloads forward to a longer one
 * with null or default arguments, so the behaviour lives in the longest signature. The builder
 * factories return new anonymous objects whose setters keep nothing and return the same object for
 * chaining, and most other methods have empty bodies or return fixed values.
 */
package org.cyritra.bloc;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.torsato.utils.SdkManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cyritra.bloc.interfaces.CallBack;
import org.cyritra.bloc.interfaces.LiveStateListener;
import org.cyritra.bloc.interfaces.OnEntranceListener;
import org.cyritra.bloc.interfaces.OnFloatListener;
import org.cyritra.bloc.interfaces.OnInviteFriendListener;
import org.cyritra.bloc.interfaces.OnNotifyCloseGameVoiceListener;
import org.cyritra.bloc.interfaces.OnRoomLinkListener;
import org.cyritra.bloc.interfaces.OnVoiceDictateListener;
import org.cyritra.bloc.third.domain.ShareContent;
import org.cyritra.bloc.third.interfaces.OnShareListener;
import org.cyritra.bloc.usercenter.entry.TaskRoleAttr;
import org.cyritra.bloc.usercenter.entry.TaskRoleMatch;
import org.cyritra.bloc.usercenter.entry.TranslateBean;

public class BlocManager {
	
	/**
	 * Tag for every Log.d call in this class, so all of its debug lines can be filtered together.
	 */
	private static final String LOG_TAG = "frameLib.BlocManager";

	/**
	 * A single config created when the class loads; getBlocConfig hands out this same object, so a
	 * change made by any caller is seen by every later caller.
	 */
	private static final BlocConfig blocConfig = new BlocConfig();
	private static ArrayList<OnNotifyCloseGameVoiceListener> onNotifyCloseGameVoiceListenerArrayList = new ArrayList<OnNotifyCloseGameVoiceListener>();
    private static NotifyCloseRadioListener notifyCloseRadioLisener;

	/**
	 * Private so the class is used only through its static members.
	 */
	private BlocManager() {
	}
	
	/**
	 * 获取配置
	 */
	public static BlocConfig getBlocConfig() {
		return blocConfig;
	}
	/**
	 * 设置事件回调
	 * @param call 回调函数
	 */
	public static void setSDKEventCallback(ISDKCallBack call) {
	    Log.d(LOG_TAG,"setSDKEventCallback");
		// No reference to the callback is kept here; what happens to a callback registered earlier
		// is decided by SdkManager's setSdkEventCallback.
		SdkManager.getInstance().setSdkEventCallback(call);
	}

	/**
	 * 游戏注销成功，回到账号选择界面时调用
	 * @param activity 当前活动的Activity
	 */
	public static void back2Login(Activity activity) {
	}
	@Deprecated
    public static void setChangeRoleLiveState(){

    }
	/**
	 * 游戏登录成功后调用
	 * @param activity 当前活动的Activity
	 */
	public static void loginSucceed(Activity activity) {
	    // The order is log, then setChangeRoleLiveState, then registerISDKReceiver; both callees
	    // have empty bodies, so the log line is the only visible effect.
	    Log.d(LOG_TAG,"loginSucceed......");
		setChangeRoleLiveState();
		registerISDKReceiver(activity);
	}

	private static void setFristLoginTag(Context context){

	}

	private static void registerISDKReceiver(Activity activity) {

	}

	private static boolean setUrlServer(String[] s) {
		return false;
	}

	public static void init(Activity activity,BlocConfig config) {

	}

	public static String initBaseData(Activity activity) {

		return "";
	}

	public static Map<String,String> initWebParams(Activity activity){
		// A new, empty, modifiable HashMap on every call, so a caller can add entries without
		// affecting other callers.
		return new HashMap<String,String>();
	}
	/**
	 * 获取版本日期
	 * @return 返回版本日期
	 */
	public static String getVersionDate() {
		// This getter and the three version getters below return fixed literals, the same on every
		// call whatever the state.
		return "20230413";
	}

	/**
	 * 获取版本描述
	 * @return 返回版本描述
	 */
	public static String getVersionDesc() {
		return "desc";
	}

	/**
	 * 获取当前版本号
	 * @return 返回当前版本号
	 */
	public static int getVersionCode() {
		return 1;
	}

	/**
	 * 获取当前版本名
	 * @return 返回当前版本名
	 */
	public static String getVersionName() {
		return "1.0.0";
	}

	public static boolean isShowRedPot(Context context,String potLocation){
		// Writes the log line, then reports false for any context and potLocation.
		Log.d(LOG_TAG,"isShowRedPot......");
		return false;
	}
    public static void registerInviteFriendClickListener(OnInviteFriendListener listener){

	}
    public static void registerCloseGameVoiceListener(OnNotifyCloseGameVoiceListener listener){

	}
    public static void unRegisterCloseGameVoiceListener(OnNotifyCloseGameVoiceListener listener){

	}
    public static void notifyCloseGameVoice(boolean closed){

	}
    public static void setRecordSwitch(Activity activity, boolean flag){

	}
    public static boolean getRecordSwitch(){

	    // Always true; setRecordSwitch does not change what this returns.
	    return true;
    }
    public static boolean getLiveState(){
	    // Always true, independent of any other call in this class.
	    return true;
    }

    public static void setNotifyCloseRadioLisener(NotifyCloseRadioListener lisener){
    }
    public static void exitRadioRoom(Context activity){

	}
    public static void closeRadio(Activity activity){

	}

	public static void enterTalkRoom(Context activity, String userId, String roomId, int n) {
	    
	}

	public static void share(Activity activity, ShareContent shareContent, boolean longImg, int config, OnShareListener l) {

	}
	public static void registerRoomLinkClickListener(OnRoomLinkListener l){
	    
	}
	
	public static void sendRoomLink(Activity activity,String userId){
	    
	}

	public static void joinVoiceRoom(Activity activity,int type,String userId,String password,String roomId) {
	    
	}
	
	public static boolean isInVoiceRoom() {
		// Always true, whether or not joinVoiceRoom or exitRadioRoom has been called.
		return true;
	}

    public static Dialog showVLive(Activity activity){
	    // Builds a new Dialog on the activity on every call and does not show it; the caller must
	    // show and dismiss it.
	    return new Dialog(activity);
	}
    public static Dialog hideVLive(Activity activity){
	    // Like showVLive, this builds a new, unshown Dialog; it is not the Dialog that showVLive
	    // returned.
	    return new Dialog(activity);
	}
    public static  void openAudio(Context context){

	}
	public static  void closeAudio(Context context){

	}

    public static boolean isVLivePlaying(Context context){
	    // Always true, whatever context is passed.
	    return true;
	}
    public static  void setOnFloatListener(OnFloatListener onFloatListener){

	}

    public static void setOnEntranceListener(OnEntranceListener onEntranceListener){

	}

    public static void startListening() {

	}

    
    public static void stopListening() {

	}

	 
	public static void cancelListening() {

	}

    public static void initListening(Context context, OnVoiceDictateListener listener) {

	}

    public static void showVoiceDictateView(final Activity activity, final OnVoiceDictateListener listener) {

	}

    public static void voiceDictateCount(String key, String value) {
		// String concatenation turns a null key or value into the text null rather than failing.
		Log.d(LOG_TAG, "vdc type:"+key+",value:"+value);
	}
	
	public static void destroy(Activity activity) {

	}

   
	public static void destroyListening() {

	}

    /**
	 * 获取对战记录
	 * @param params 请求参数
	 * @param back 返回数据
	 */
	public static void getMatchHistory(Activity activity,HashMap<String, String> params,CallBack<String> back){

	}

	/**
	 * 获取对战记录
	 * @param page 第几页
	 * @param size 每页大小
	 * @param stageId 场次id
	 * @param back 返回数据
	 */
	public static void getMatchHistory(Activity activity,int page,int size,int stageId,CallBack<String> back){

	}

	/**
	 * 获取比赛队伍信息
	 * @param params 请求参数
	 * @param back 返回数据
	 */
	public static void getMatchTeamInfo(Activity activity,HashMap<String, String> params,CallBack<String> back){

	}

    /**
     * 获取比赛队伍信息
     * @param back 返回数据
     */
    public static void getMatchTeamInfo(Activity activity,CallBack<String> back){
        // Passes null as params, so this overload depends on the map-taking overload accepting a
        // null map.
        getMatchTeamInfo(activity,null,back);
    }

    /**
     * 获取正在进行中的比赛信息
     * @param page 第几页
     * @param size 每页大小
     * @param back 返回数据
     */
    public static void getMatchUnderway(Activity activity,int page,int size,CallBack<String> back){

	}

    /**
     * 获取正在进行中的比赛信息
     * @param params 请求参数
     * @param back 返回数据
     */
    public static void getMatchUnderway(Activity activity,HashMap<String, String> params,CallBack<String> back){

	}

    /**
     * 获取比赛排行数据
     * @param params 请求参数
     * @param back 返回数据
     */
    public static void getMatchTop(Activity activity,HashMap<String, String> params,CallBack<String> back){

	}

    /**
     * 获取比赛排行数据
     * @param page 第几页
     * @param size 每页大小
     * @param back 返回数据
     */
    public static void getMatchTop(Activity activity,int page,int size,int stageId,CallBack<String> back){

	}

    /**
     * 获取比赛队伍排行数据
     * @param params 请求参数
     * @param back 返回数据
     */
    public static void getMatchTopTeam(Activity activity,HashMap<String, String> params,CallBack<String> back){

	}

    /**
     * 获取比赛队伍排行数据
     * @param page 第几页
     * @param size 每页大小
     * @param back 返回数据
     */
    public static void getMatchTopTeam(Activity activity,int page,int size,int stageId,CallBack<String> back){

	}

	/**
	 * 初始化浮标
	 * @param activity 当前的游戏活动
	 */
	public static void initFloatView(Activity activity,String tag,int startX,int startY,int duration) {

	}
	public static void setBindFloatScene(Activity activity,int type){

	}
	/**
	 * 显示浮标
	 * @param activity 当前的游戏活动
	 */
	public static void showFloatView(Activity activity,String tag) {

	}
	/**
	 * 隐藏浮标
	 * @param activity 当前的游戏活动
	 */
	public static void hideFloatView(Activity activity, String tag) {

	}
	/**
	 * 销毁浮标
	 * @param activity 当前的游戏活动
	 */
	public static void destroyFloatView(Activity activity) {

	}

	public static  void setIsForbidFloat(boolean isForbid){

	}
	public static  void showLive(Activity activity,LiveStateListener liveStateListener)
	{

	}
	/**
	 * 通知SDK金币变化
	 */
	public static void notifyGoldChanged(int gem, int gold) {
	}

	/**
	 * 上报联系人
	 * @param activity 当前的游戏活动
	 */
	public static void uploadContact(Context activity) {

	}
	/**
	 * 上报坐标信息
	 * @param activity 当前的游戏活动
	 */
	public static void uploadLbs(Context activity) {

	}

	public static void showEntrance(Activity activity,String type){
        // Goes through the boolean overload, which puts null in bindTag; for example
        // showEntrance(a, "club") reaches the switch with bindTag null and returns after logging,
        // so this overload opens no entrance.
        showEntrance(activity,type,false);
	}
	public static void showEntrance(Activity activity,String type,String extend){
        // Adds a null extendId; the four-string overload then shifts the arguments, so here type
        // ends up as bindTag.
        showEntrance(activity,type,extend,null);
	}
	public static void showEntrance(Activity activity,String type,String extend,String extendId){
		// Every argument moves one role to the left: type becomes bindTag, extend becomes type,
		// extendId becomes extend, and isFull is true. For example showEntrance(a, "club", "x")
		// ends with bindTag "club" and opens the club page.
		showEntrance(activity,type,extend,extendId,true);
	}
	public static void showEntrance(Activity activity,String type,boolean isFull){
        // Puts type in the type slot and null in bindTag, so this path logs and returns without
        // opening anything.
        showEntrance(activity,null,type,null,isFull);
	}
    /**
     * Only bindTag chooses the action; type is only logged, and extend and isFull are never read.
     */
    public static void showEntrance(Activity activity,String bindTag,String type,String extend,boolean isFull){
        Log.d(LOG_TAG,"showEntrance...key:"+bindTag+" action:"+type);
        // 没有入口key时不做处理
        if (bindTag == null) {
            return;
        }
        // A switch on a String compares with equals and throws on null, which the guard above
        // prevents; matching is case-sensitive, and an unknown key falls through with no action.
        switch (bindTag) {
            case "club":
				SdkManager.getInstance().showClub(activity);
                break;
            case "match":
				SdkManager.getInstance().showMatch(activity);
                break;
            case "pray":
				SdkManager.getInstance().showPray(activity);
                break;
            case "shop":
				SdkManager.getInstance().showShop(activity);
                break;
            case "tactic":
				SdkManager.getInstance().showTactic(activity);
                break;

        }
    }

	public static void showEntranceSpread(Activity activity){
        // Only logs; no SdkManager call is made for this entrance.
        Log.d(LOG_TAG,"showEntranceSpread......");
	}

	public static void showEntranceTactic(Activity activity){
        Log.d(LOG_TAG,"showEntranceTactic......");
		// This method and the club and match methods below call SdkManager directly with no key
		// check, so they open their page even where showEntrance would return early.
		SdkManager.getInstance().showTactic(activity);
	}
	public static void showEntranceClub(Activity activity){
        Log.d(LOG_TAG,"showEntranceClub......");
		SdkManager.getInstance().showClub(activity);
	}
	public static void showEntranceMatch(Activity activity){
        Log.d(LOG_TAG,"showEntranceMatch......");
		SdkManager.getInstance().showMatch(activity);
	}
	public static void showEntranceProduceAward(Activity activity){
        // Only logs, as do showEntranceProduceZone and both forms of showEntranceProduceForum.
        Log.d(LOG_TAG,"showEntranceProduceAward......");
	}
	
	public static void showEntranceProduceZone(Activity activity){
        Log.d(LOG_TAG,"showEntranceProduceZone......");
	}
	public static void showEntranceProduceForum(Activity activity){
	    // Passes null tids, which the two-argument form does not read.
	    showEntranceProduceForum(activity,null);
	}
	
	public static void showEntranceProduceForum(Activity activity,String tids){
        Log.d(LOG_TAG,"showEntranceProduceForum......");
	}

	public static boolean isShowEntrance(Context context, String key) {
        Log.d(LOG_TAG,"isShowEntrance......key:"+key);
		// Returns whatever SdkManager reports for the key; the context is not used.
		return SdkManager.getInstance().isEntranceVisible(key);
	}
	
	public static void translate(Context context, String words, CallBack<TranslateBean> callBack) {
		
	}

	/**
	 * Checks the fields in order and returns false at the first failure: a game id equal to
	 * Integer.MIN_VALUE, or a null app key, live app key or live app secret. Empty strings pass,
	 * and a null config throws NullPointerException at the first getter call.
	 */
	private static boolean checkValidateConfig(BlocConfig blocConfig){
		if(blocConfig.getGameId()==Integer.MIN_VALUE){
			return false;
		}
		if(blocConfig.getAppKey()==null){
			return false;
		}
		if(blocConfig.getLiveAppKey()==null){
			return false;
		}
		if(blocConfig.getLiveAppSecret()==null){
			return false;
		}
		return true;
	}

	/**
	 * 获得角色玩家信息对象
	 */
	public static IUserBase userBase(Context context) {
		// Each call builds a new anonymous instance whose setters discard their arguments and
		// return this. A chain such as setServer(1, "s1").setRole("r", "n") compiles and runs but
		// stores nothing, and toString falls back to Object's.
		return new IUserBase() {
			@Override
			public IUserBase setServerId(int serverId) {
				return this;
			}
			@Override
			public IUserBase setServerName(String serverName) {
				return this;
			}
			@Override
			public IUserBase setRoleId(String roleId) {
				return this;
			}
			@Override
			public IUserBase setRoleName(String roleName) {
				return this;
			}
			@Override
			public IUserBase setChannelId(String channelId) {
				return this;
			}
			@Override
			public IUserBase setChannelUserId(String userId) {
				return this;
			}
			@Override
			public IUserBase setGameId(int gameId) {
				return this;
			}

			@Override
			public IUserBase setGameUserId(String gameUserId){
				return this;
			}

			@Override
			public IUserBase setServer(int serverId, String serverName){
				return this;
			}

			@Override
			public IUserBase setRole(String roleId, String roleName) {
				return this;
			}
		};
	}

	/**
	 * 获得基础数据对象
	 */
	public static IUserData userData(Context context) {
		// Follows the same pattern as userBase: a new object per call, whose setters accept and
		// drop their values and return this for chaining.
		return new IUserData() {
			@Override
			public IUserData setVipLevel(int vipLevel) {
				return this;
			}
			@Override
			public IUserData setVipScore(long vipScore) {
				return this;
			}
			@Override
			public IUserData setCupCount1(int cupCount) {
				return this;
			}
			@Override
			public IUserData setCupCount2(int cupCount) {
				return this;
			}
			@Override
			public IUserData setSumPay(int sumPay) {
				return this;
			}
			@Override
			public IUserData setMainWeaponId(int weaponId) {
				return this;
			}
			@Override
			public IUserData setViceWeaponId(int weaponId) {
				return this;
			}
			@Override
			public IUserData setRankLevel(int lvl) {
				return this;
			}
			@Override
			public IUserData setRankLevel2(int lvl2) {
				return this;
			}
			@Override
			public IUserData setRankExp(long rankExp) {
				return this;
			}
			@Override
			public IUserData setRankExp2(long rankExp2) {
				return this;
			}
			@Override
			public IUserData setLevel(int level) {
				return this;
			}
			@Override
			public IUserData setLevelExp(long exp) {
				return this;
			}
			@Override
			public IUserData setKillData(int kill, int dead, float avgKill, float avgDead, int maxId) {
				return this;
			}
			@Override
			public IUserData setGold1(long gold) {
				return this;
			}
			@Override
			public IUserData setGold2(long gold) {
				return this;
			}
		};
	}

	/**
	 * 获得扩展数据对象
	 */
	public static IUserExt userExt(Context context) {
		// Unlike the other builders, IUserExt setters return void, so calls cannot be chained;
		// each setter here has an empty body.
		return new IUserExt() {
			@Override
			public void setTeamId(String teamId) {

			}

			@Override
			public void setTeamName(String teamName) {

			}

			@Override
			public void setMedalCount(int goldCount, int silverCount, int bronzeCount){

			}

			@Override
			public void setItemComposes(List<IItemCompose> itemComposes){

			}
			@Override
			public void setRoleAvatar(String url){

			}

			@Override
			public void setItems(List<Integer> items){

			}
			@Override
			public void setExtend(String key, String value){

			}
		};
	}
	public static IFight fight(Context context) {
		// A new object per call whose setters keep nothing and return this; the list passed to
		// setFighter is neither read nor copied.
		return new IFight() {
			@Override
			public IFight setScene(int scene) {
				return this;
			}

			@Override
			public IFight setMode(int mode) {
				return this;
			}

			@Override
			public IFight setWinner(int camp) {
				return this;
			}

			@Override
			public IFight setRoomId(String roomId) {
				return this;
			}

			@Override
			public IFight setLevel(int level) {
				return this;
			}

			@Override
			public IFight setType(int type) {
				return this;
			}
			@Override
			public IFight setFightId(String fightId){
				return this;
			}
			@Override
			public IFight setSTime(Date sTime){
				return this;
			}
			@Override
			public IFight setETime(Date eTime){
				return this;
			}
			@Override
			public IFight setFighter(List<IFighter> fighter){
				return this;
			}

		};
	}
	
	public static IFighter createFighter(Context context) {
		// The same chaining pattern for a single fighter; values such as the IFighter result codes
		// are accepted but not checked or stored.
		return new IFighter() {
			@Override
			public IFighter setKill(int kill) {
				return this;
			}

			@Override
			public IFighter setDead(int dead) {
				return this;
			}

			@Override
			public IFighter setRankInc(int rankInc) {
				return this;
			}

			@Override
			public IFighter setResult(int result) {
				return this;
			}

			@Override
			public IFighter setRank(int rank) {
				return this;
			}


			@Override
			public IFighter setCup(int cup) {
				return this;
			}
			@Override
			public IFighter setOriGroupId(int oriGroupId){
				return this;
			}
			@Override
			public IFighter setGroupId(int groupId){
				return this;
			}
			@Override
			public IFighter setRoleAvatar(String roleAvatar){
				return this;
			}
			@Override
			public IFighter setScore(int score){
				return this;
			}
			@Override
			public IFighter setRoleId(String roleId) {
				return this;
			}
			
			@Override
			public IFighter setServerId(int serverId) {
				return this;
			}
			
			@Override
			public IFighter setLevel(int level) {
				return this;
			}
			
			@Override
			public IFighter setVipLevel(int vipLevel) {
				return this;
			}

		};
	}
	
	public static IItemCompose createItemCompose(Context context){
		// The same chaining pattern for an item recipe; setItems does not read its list, so null
		// is accepted.
		return new IItemCompose() {
			@Override
			public IItemCompose setCid(String cid) {
				return this;
			}
			@Override
			public IItemCompose setName(String name) {
				return this;
			}
			@Override
			public IItemCompose setType(int type) {
				return this;
			}
			@Override
			public IItemCompose setItems(List<Integer> items){
				return this;
			}
		};
	}
	

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {

	}
	
	public static void uploadGameRoleAttr(Activity activity) {
        // Passes a null callback, so this overload relies on the two-argument form tolerating a
        // null callBack.
        uploadGameRoleAttr(activity,null);
	}
	
	public static void uploadGameRoleAttr(Activity activity, CallBack<TaskRoleAttr> callBack) {
		
	}
	
	@Deprecated
	public static void uploadGameRoleMatch(Context activity) {
        // Forwards a null callback, as uploadGameRoleAttr does.
        uploadGameRoleMatch(activity,null);
	}
	@Deprecated
	public static void uploadGameRoleMatch(Context activity, CallBack<TaskRoleMatch> callBack) {
		
	}

	/**
	 * Listener type with a single closeRadio method; it is the type that
	 * setNotifyCloseRadioLisener accepts.
	 */
	public interface NotifyCloseRadioListener{
	    public void closeRadio();
	}
}
