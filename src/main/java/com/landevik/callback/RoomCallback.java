/*
 * Notified when the server answers a group join request, and on group exit.
 */
package com.landevik.callback;

public interface RoomCallback {

    //加入群聊后服务器回执
    public void onJoinRoom(boolean success,String code, String error);

    //退出某群聊
    public void onExitRoom();
}
