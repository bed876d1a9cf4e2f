/*
 * Robolectric tests that drive UnityPlayerActivity the way Unity does, by calling its public
 * methods, and then check two things: the messages sent back to Unity and the requests that
 * reached the local HTTP server. Each test starts the server, notes how long the shared Unity
 * message list already is, and builds a fully set-up activity. heard() shows only this test's
 * messages, await() and awaitRecorded() poll with the main looper until an answer arrives, and
 * until() also moves the looper clock forward. Most tests first run agreeAndInit(), because the
 * SDKs only initialise after both consent dialogs and Unity's own agreement; signIn() adds a login
 * on top.
 */
package com.zenlemex.hero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.ViewGroup;

import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.alibaba.fastjson.JSON;
import com.alibaba.security.realidentity.RPResult;
import com.alibaba.security.realidentity.RPVerify;
import com.alibaba.fastjson.JSONObject;
import com.misaza.bdc.crash.CrashHandler;
import com.tencent.android.tpush.XGPushManager;
import com.torsato.TorsaTo;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import standin.StandIn;

/** The activity as Unity drives it, from its start, over the channel and the server stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {
    private ActivityController<UnityPlayerActivity> controller;
    private UnityPlayerActivity activity;
    /**
     * Size of the Unity message list when this test began. The list keeps everything sent before,
     * so heard() skips entries below this index.
     */
    private int before;

    @Before
    public void setUp() {
        // Started before the activity is built, because the activity's start already sends
        // requests (a stored crash report goes to /bdc/).
        StandIn.start();
        before = UnityPlayer.messages().size();
        // setup() takes the activity through create, start and resume, so its start-up work has
        // been posted before any test step.
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        activity = controller.get();
    }

    /** What Unity heard since this test started, as "Method(payload)". */
    private List<String> heard() {
        List<String> all = UnityPlayer.messages();
        // Cuts the "SdkMessager." prefix, so "SdkMessager.OnLogin(a,b)" becomes "OnLogin(a,b)".
        return all.subList(before, all.size()).stream().map(m -> m.substring("SdkMessager.".length())).collect(Collectors.toList());
    }

    /** Runs the main looper until Unity hears the method; gives its last payload. */
    private String await(String method) {
        // Retries for up to 10 s of wall time; between tries, pause() runs the main looper and
        // gives background threads 20 ms.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; pause()) {
            List<String> heard = heard();
            // Searches newest first, so a method heard twice gives its latest payload; OnWatchAd
            // answers PlayVideoFailed and then ShowBannerFail in one test.
            for (int i = heard.size() - 1; i >= 0; i--) {
                if (heard.get(i).startsWith(method + "(")) {
                    // The payload sits between "(" and the final ")": for "OnShare(0,1,)" and
                    // method OnShare (7 chars), this takes substring(8, 12), which gives "0,1,".
                    return heard.get(i).substring(method.length() + 1, heard.get(i).length() - 1);
                }
            }
        }
        throw new AssertionError("no " + method + " in " + heard());
    }

    /** The bodies the stand-in took under the path that pass the test, once there are count of them. */
    private List<JSONObject> awaitRecorded(String path, int count, Predicate<String> body) {
        List<JSONObject> found = new ArrayList<>();
        // The deadline is checked inside the body, so a timeout fails with what was found so far.
        // Each pass rebuilds the list from the server, so the result can hold more than count
        // entries.
        for (long end = System.currentTimeMillis() + 10000; found.size() < count; pause()) {
            if (System.currentTimeMillis() > end) {
                fail(path + ": " + found);
            }
            // Every record holds the request body as a string under "body". The predicate tests
            // that raw text, and only the matches are parsed as JSON.
            found = StandIn.recorded(path).stream().map(r -> ((JSONObject) r).getString("body"))
                    .filter(body).map(JSON::parseObject).collect(Collectors.toList());
        }
        return found;
    }

    private static void pause() {
        // Runs the tasks that are due without moving the looper clock; the sleep then lets HTTP
        // threads deliver their answers.
        ShadowLooper.idleMainLooper();
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper, its clock a second ahead each time, until done (10 s at most). */
    private static void until(BooleanSupplier done) {
        // Unlike await, this returns quietly at the deadline; the caller's next assertion reports
        // the failure.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            pause();
            // Moves the looper clock a second and runs what became due, which delayed posts such
            // as the browser's one-second answer need.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
    }

    /** The player agrees to the privacy terms and the permission list; Unity then agrees on its side. */
    private void agreeAndInit() {
        // Two dialogs come in turn: the privacy terms, then the permission list. Each is agreed
        // through its hu_btn_agree button after idling, so the dialog is showing first.
        for (int dialog = 0; dialog < 2; dialog++) {
            ShadowLooper.idleMainLooper();
            ShadowDialog.getLatestDialog().findViewById(R.id.hu_btn_agree).performClick();
        }
        activity.OnAgreePermisson();
        // Init counts as done only once OnSdkInitSuccess has reached Unity.
        await("OnSdkInitSuccess");
    }

    private String signIn() {
        agreeAndInit();
        activity.Login();
        return await("OnLogin");
    }

    @Test
    public void startsAndAfterTheConsentInitsTheSdksThenForwardsLifecycleAndBack() {
        // Before consent, only OnGameStart has been heard and the content view is empty; the
        // UnityPlayer view is added only after agreeing.
        ShadowLooper.idleMainLooper();
        assertEquals("[OnGameStart()]", heard().toString());
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals(0, content.getChildCount());

        agreeAndInit();
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        // This session id picks out this test's /record/action entries, since the server's records
        // build up over every test.
        String session = JSON.parseObject(await("OnServerBeanChange")).getString("sessionId");
        // The assistant's entrance changes come from its own server whenever it answers: left out here.
        assertEquals("[OnGameStart(), OnShowPermission(), OnAgreeProtocol(), OnServerBeanChange(" + await("OnServerBeanChange")
                + "), OnSdkInitSuccess()]", heard().stream().filter(m -> !m.matches(".*(EntranceChange|RedPot)\\(.*"))
                .collect(Collectors.toList()).toString());
        // Init installs the crash handler as the thread default.
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());

        activity.SetPlatformId();
        // Only the last three messages count: those that SetPlatformId sent.
        assertEquals("[SetPlatformId(10), SetChannelInfo(9,1), SetProjectId(301)]", heard().subList(heard().size() - 3, heard().size()).toString());
        assertEquals("0", activity.getChannelId());
        assertEquals(90, activity.getImgChannelId());

        // Pausing and resuming each post one action carrying the session id, in that order.
        controller.pause().resume();
        List<JSONObject> actions = awaitRecorded("/record/action", 2, b -> b.contains("\"sessionId\":\"" + session + "\""));
        assertEquals("pause", actions.get(0).getJSONObject("action").getString("action"));
        assertEquals("resume", actions.get(1).getJSONObject("action").getString("action"));
        // The back key is passed on to Unity, so the last message heard is OnClickback.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("OnClickback()", heard().get(heard().size() - 1));
    }

    @Test
    public void aRecordedCrashIsSentAtTheNextStart() {
        agreeAndInit();
        // The nanoTime tag makes this test's crash findable among all /bdc/ records.
        String tag = "crash" + System.nanoTime();
        CrashHandler.getInstance().writeCrashInfoToLocal(new IllegalStateException(tag));
        // A second activity start sends the crash that was written to local storage just above.
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        String log = awaitRecorded("/bdc/", 1, b -> b.contains(tag)).get(0).toJSONString();
        assertTrue(log, log.contains("crash_info"));
    }

    @Test
    public void loginGivesUnityThePlayerAndTheDeviceChecksAndARefusedOneFails() {
        agreeAndInit();
        UCGameSdk.defaultSdk().nextSid("forged"); // a session the channel did not make: the server refuses it
        activity.Login();
        // A refused login reaches Unity with an empty payload.
        assertEquals("", await("OnLoginFail"));

        activity.Login();
        // The payload is comma-separated: the user id, a 32-character value, then "5".
        String[] login = await("OnLogin").split(",");
        assertEquals(activity.getUSDKUserId(), login[0]);
        assertEquals(32, login[1].length());
        assertEquals("5", login[2]);
        // A limit of -1 keeps trailing empty fields, so "a,," splits into 3 parts, not 1, and
        // empty values still count toward the 10.
        assertEquals(10, await("OnGetInfo").split(",", -1).length);

        activity.Logout();
        await("OnLogout");
    }

    @Test
    public void aRoleReportGoesToTheDataCentreAndTheChannel() {
        signIn();
        // A unique user keeps other tests' events out of the filter; thirdUserId is expected to be
        // the text after "12_".
        String user = "12_" + System.nanoTime();
        // Two OnLoginRole overloads: the first yields playerRegister and enterGame, the second
        // playerLogin and enterGame, as the event list expects.
        activity.OnLoginRole(3, user, "Bob", 42L, 5, 1, 7, true, false, 1700000000, 999);
        activity.OnLoginRole(3, user, "Bob", 42L, 1, 2, 8, 4, false, false, 1700000000);
        // The channel keeps only the last call's params, so the level is the second call's 8, sent
        // as a long.
        SDKParams sent = UCGameSdk.defaultSdk().lastParams("submitRoleData");
        assertEquals("42", sent.get("roleId"));
        assertEquals(8L, sent.get("roleLevel"));

        List<JSONObject> events = awaitRecorded("/hdc/event", 4, b -> b.contains(user));
        assertEquals("[playerRegister, enterGame, playerLogin, enterGame]",
                events.stream().map(e -> e.getString("event")).collect(Collectors.toList()).toString());
        assertEquals(user.substring(3), events.get(0).getString("thirdUserId"));
        assertEquals(3, events.get(0).getIntValue("gameServerId"));
        // The third event is the second call's playerLogin, which carries its level 8.
        assertEquals(8, events.get(2).getIntValue("level"));
    }

    @Test
    public void aPayForGoodsTheServerDoesNotSellFailsBackToUnity() {
        signIn();
        // The server does not sell "nothing", so the buy fails. The payload starts with the first
        // argument, 99 and the last argument, each followed by "_".
        activity.ShowPayView(1, "Bob", 42L, 99, "nothing", 30, 6, 0, 0, 0, 0, 0, "1700000000");
        assertTrue(await("OnBuyFailed").startsWith("1_99_1700000000_"));
    }

    @Test
    public void openBrowserAnswersUnityOnceThePagesWebInfoIsIn() {
        agreeAndInit();
        activity.OpenBrowser("notice");
        // The answer is posted a second after the web info arrives, so the looper clock has to
        // move.
        until(() -> heard().toString().contains("OnOpenBrowser")); // the browser answers a second after the web info
        assertEquals("notice", await("OnOpenBrowser"));
    }

    @Test
    public void theAssistantsEntrancesAnswerUnityAndAShareAnswersOnShare() {
        agreeAndInit();
        // Polls until the entrance config from the assistant's server has arrived.
        until(() -> activity.isEntranceShow("tactic")); // the entrance config comes from the assistant's server
        assertTrue(activity.isEntranceShow("tactic"));
        activity.DoShare(1, 1, "Hero", "Come and play", "https://example.invalid/hero", "");
        assertEquals("0,1,", await("OnShare"));
    }

    @Test
    public void unityEventsReachTheAnalyticsAndRecordServers() {
        agreeAndInit();
        String tag = "t" + System.nanoTime();
        // Both reports carry one tag, so their records can be found on the shared server.
        activity.ReportToNewBDC("level_up", "{\"level\":5,\"tag\":\"" + tag + "\"}");
        activity.ReportToBDC("{\"act\":\"" + tag + "\"}");
        // A /bdc/ body holds a __logs__ array; the first log's "data" field is itself a JSON
        // string and is parsed again.
        String log = JSON.parseObject(awaitRecorded("/bdc/", 1, b -> b.contains(tag)).get(0).getJSONArray("__logs__").getJSONObject(0).getString("data"))
                .toJSONString();
        assertTrue(log, log.contains("\"#event_name\":\"level_up\"") && log.contains("\"level\":5"));
        assertTrue(log, log.contains(activity.GetDeviceId()));
        // ReportToBDC's JSON arrives unchanged as the "action" of a /record/action record.
        assertEquals(tag, awaitRecorded("/record/action", 1, b -> b.contains(tag)).get(0).getJSONObject("action").getString("act"));
    }

    @Test
    public void passCardCallsAnswerUnityWithTheServerDataOrTheFailure() {
        signIn();
        // A role is reported before the pass-card calls.
        activity.OnLoginRole(3, "12_abc", "Bob", 42L, 5, 1, 7, true, false, 1700000000, 999);
        activity.getPassCardInfo();
        assertEquals(0, JSON.parseObject(await("OngetPassCardInfo")).getIntValue("code"));
        activity.getPhoneCode("12");
        // "12" is refused as a phone number; the failure reaches Unity through OnGetFailResult,
        // prefixed with "OngetPhoneCode-".
        assertEquals("OngetPhoneCode-phone number is invalid", await("OnGetFailResult"));
    }

    @Test
    public void aPictureIsSharedToWeChatAndSavedToTheAlbum() throws Exception {
        File picture = new File(activity.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Writes a real 300x200 PNG, so that the share can build a thumbnail from it.
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity.ShareToWeChatFriend("", picture.getPath());
        // The newest request in WXAPIFactory.SENT is the share just made.
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.SENT.get(WXAPIFactory.SENT.size() - 1);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertTrue(req.message.mediaObject instanceof WXImageObject && req.message.thumbData.length > 0);

        activity.AddPicToAlbum(picture.getPath(), "shot", "a shot");
        // The album save is the first insert made through this activity's content resolver.
        ShadowContentResolver.InsertStatement saved = shadowOf(activity.getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, saved.getUri());
        assertEquals("shot", saved.getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        assertTrue(ShadowLog.getLogsForTag("torsato").stream().anyMatch(log -> log.msg.startsWith("album " + picture.getPath() + " -> content://")));
    }

    @Test
    public void anAlarmFiresItsNotificationAndACancelledOrUnknownOneIsGone() {
        activity.SetAlarm(7, 60000, "Hero", "Energy soon");
        // Setting id 7 a second time replaces the first alarm, so only the later text stays.
        activity.SetAlarm(7, 60000, "Hero", "Your energy is full");
        activity.SetRepeatAlarm(8, 60000, 3600000, "Hero", "Daily gift");
        // Alarm 8 is cancelled after being set, and cancelling the unknown id 9 changes nothing,
        // which leaves the single alarm 7.
        activity.CancleAlarm(8);
        activity.CancleAlarm(9);
        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        assertEquals(1, alarms.getScheduledAlarms().size());
        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        // Idling lets the notification that the fired alarm posts actually show.
        ShadowLooper.idleMainLooper();
        // The test expects the notification under id 1.
        Notification shown = shadowOf(activity.getSystemService(NotificationManager.class)).getNotification(1);
        assertEquals("Your energy is full", shown.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void aGrantedPermissionAndARefusedOneAnswerUnity() {
        // With the grant in place, RequestPermission answers at once with the short name.
        shadowOf(activity.getApplication()).grantPermissions("android.permission.CAMERA");
        activity.RequestPermission("CAMERA");
        assertEquals("CAMERA", await("OnRequestPermissionHas"));
        activity.RequestPermission("RECORD_AUDIO");
        // An ungranted permission is requested with its full android.permission name.
        assertEquals("android.permission.RECORD_AUDIO", shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric does not answer permission requests itself, so the denial is delivered by
        // hand.
        activity.onRequestPermissionsResult(100, new String[] {"android.permission.RECORD_AUDIO"}, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("RECORD_AUDIO", await("OnRequestPermissionReject"));
    }

    @Test
    public void realNameKickFaceCheckAdsAndPushAnswerUnity() {
        agreeAndInit();
        activity.AuthRealName();
        assertEquals("no real-name check in channel uc", await("OnUserAuthRealNameFail"));
        // The pass is set before StartFaceAuth and switched back afterward, yet Unity is expected
        // to hear "true".
        RPVerify.setResult(RPResult.AUDIT_PASS);
        activity.StartFaceAuth("certify-1");
        RPVerify.setResult(RPResult.AUDIT_NOT);
        assertEquals("true", await("OnFaceAuthFinish"));
        activity.ShowVideoAd("video-1");
        assertEquals("PlayVideoFailed", await("OnWatchAd"));
        activity.ShowBannerAd();
        // The banner's failure is posted to the main looper, so it must run before await reads it.
        ShadowLooper.idleMainLooper();
        assertEquals("ShowBannerFail", await("OnWatchAd"));
        // Marks where the kick messages start.
        int count = heard().size();
        TorsaTo.getInstance().getKickListener().onKick(1, "server maintenance");
        TorsaTo.getInstance().getKickListener().onKick(0, "played too long");
        // Only the kick with type 0 reaches Unity, as OnPlayedToolong; type 1 is not passed on.
        assertEquals("[OnPlayedToolong()]", heard().subList(count, heard().size()).toString());
        String uid = "u" + System.nanoTime();
        activity.TpnsBindAccount(uid);
        assertTrue(XGPushManager.ACCOUNTS.stream().anyMatch(a -> a.accountName.equals(uid)));
    }

    @Test
    public void deepLinksAndTheApkInstallStartActivities() throws Exception {
        activity.DeeplinkOpenApp("com.other.game");
        // The target package goes into pkgName and this game's package into t_from.
        assertEquals("vivogame://game.vivo.com/openjump?j_type=1&pkgName=com.other.game&t_from=Privilege_com.zenlemex.hero",
                shadowOf(activity).getNextStartedActivity().getDataString());
        // Kept in the external files dir, so the file provider's external_files root can share it.
        File apk = new File(activity.getExternalFilesDir(null), "update.apk");
        new FileOutputStream(apk).close();
        activity.installApk(apk.getPath());
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("content://com.zenlemex.hero.fileprovider/external_files/update.apk", install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void theDeviceChecksReachUnityAtLoginAndTheLibraryHashFindsItInSubfolders() throws Exception {
        UnityDriver.device();
        // After the device setup, Unity hears the battery level 80, and a status query answers
        // with "32.5_80".
        assertEquals("80", await("OnBatteryChange"));
        activity.GetBatteryStatus();
        assertEquals("32.5_80", await("OnGetBatteryStatus"));
        // The library lies two folders deep, which the hash search must reach.
        File lib = new File(activity.getFilesDir(), "il2cpp/arm64/libil2cpp.so");
        lib.getParentFile().mkdirs();
        Files.write(lib.toPath(), "il2cpp".getBytes("UTF-8"));
        // A new activity is built so its check reads the library just written; the rest of the
        // test uses it.
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        assertEquals("91cef27fee0445279472c50596d9ee51", activity.GetCheckInfo());

        signIn();
        // Fields 2, 3, 5 and 7 must match the activity's own device checks.
        String[] info = await("OnGetInfo").split(",", -1);
        assertEquals(String.valueOf(activity.isEmulator()), info[2]);
        assertEquals(String.valueOf(activity.isRoot()), info[3]);
        assertEquals(String.valueOf(activity.isMagistExist()), info[5]);
        assertEquals(activity.getCertFileMd5(), info[7]);
        assertTrue(activity.getSoList(activity.getPackageName()).contains("libheroscsdk.so="));
        // nativeLibraryDir is pointed at a folder that does not exist, so the library list becomes
        // empty.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.nativeLibraryDir = new File(activity.getFilesDir(), "lib-kept-in-apk").getPath();
        assertEquals("", activity.getSoList(activity.getPackageName()));
    }
}
