/*
 * Keeps one panel per activity in that activity's window: a left handle the user drags right to
 * pull out a grid menu, plus a news hint. Touch events drive the pull. ACTION_MOVE fades the
 * handle and scrolls the menu in, and ACTION_UP either finishes the expansion or collapses the
 * menu through slideMenu, whose timer posts 5 px scroll steps to the UI thread. isExpanded,
 * scrollOffset and animTimer are shared by the touch handler, slideMenu and its ticks. The menu
 * list comes from loadMenuData. Item and hint clicks open a page only when
 * SdkConstants.sdkInitialized is set, and otherwise ask the user to bind a pass card.
 */
package com.misaza.sdk.floating.menu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.misaza.sdk.floating.dialog.DialogManager;
import com.misaza.sdk.floating.core.AppUtils;
import com.misaza.sdk.floating.core.Logger;
import com.misaza.sdk.floating.core.ResourceUtil;
import com.misaza.sdk.floating.core.SdkConstants;
import com.misaza.sdk.floating.http.FloatingApi;
import com.misaza.sdk.floating.listener.MenuListListener;
import com.misaza.sdk.floating.listener.ToggleListener;
import com.misaza.sdk.floating.dialog.BindPassCardDialog;
import com.misaza.sdk.floating.dialog.TipsDialog;
import com.misaza.sdk.floating.dialog.UserCenterDialog;
import com.misaza.sdk.floating.view.activity.GeneralWebActivity;
import com.misaza.sdk.floating.view.activity.GiftActivity;

import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

// 右侧弹层窗口
public class FloatingMenuView implements View.OnTouchListener, AdapterView.OnItemClickListener {

    private static final String TAG = "sdk.f.fv";
    private static final int MENU_COLUMNS = 4;                          // 菜单列数
    /**
     * volatile so that the double-checked creation in getInstance reads a fully built instance.
     */
    private static volatile FloatingMenuView instance = null;           // 单例
    private static final int DEFAULT_MODE = 1;

    private Activity activity;                                          // activity
    private WindowManager windowManager = null;                         // 窗口管理器
    /**
     * Built once in createFloatView and reused by every show.
     */
    private WindowManager.LayoutParams windowParams = null;              // 窗口布局参数

    private View floatView = null;                                      // 悬浮窗内容视图
    private ImageView leftView;                                         // 左滑块视图
    private ImageView leftAlphaView;                                    // 左滑块半透明视图（显示时闪动动画）
    private FrameLayout menuLayout;                                     // 菜单栏
    private FrameLayout.LayoutParams menuLayoutParams;                  // 菜单栏布局参数
    private GridView menuGrid;                                          // 菜单表格视图
    private TextView newsText;                                          // 消息提示文本

    private MenuAdapter menuAdapter;                                    // 菜单适配器
    /**
     * Raw screen x at ACTION_DOWN; MOVE and UP measure the pull from it.
     */
    private float touchStartX;                                          // 按下时手指x坐标
    private boolean isExpanded = false;                                 // 是否拉出了右侧弹层
    private Timer animTimer = null;                                     // 右侧弹层开合的计时器
    /**
     * Reset to 0 at the start and end of each slide; in between it rises by 5 per tick when
     * expanding and falls by 5 when collapsing.
     */
    private int scrollOffset = 0;                                       // 滚动偏移量（用它做弹层展开、收缩动画）
    private long lastSlideTime = 0;                                     // 上次滑动时间（100毫秒内不能重复收缩）

    /**
     * Null until the loadMenuData callback delivers the list; the click handlers check for this.
     */
    private List<MenuItem> menuItems;                                   // 所有菜单数据

    /**
     * Builds the views and window params at once; the view enters the window only on show.
     */
    private FloatingMenuView(Activity activity) {
        this.activity = activity;
        createFloatView();
    }

    // 获取实例
    public static FloatingMenuView getInstance(Activity activity) {
        // Only the first call creates the view; the activity passed on any later call is ignored
        // and the first one is kept, until release drops the instance or that activity is destroyed.
        if (instance == null || instance.activity.isDestroyed()) {
            synchronized (FloatingMenuView.class) {
                if (instance == null || instance.activity.isDestroyed()) {
                    instance = new FloatingMenuView(activity);
                }
            }
        }
        return instance;
    }

    // 横向滚动菜单
    private void slideMenu(float startX, boolean expand) {

        // 距离上次滑动时长
        if (!expand && System.currentTimeMillis() - lastSlideTime < 100) {
            return;
        }
        lastSlideTime = System.currentTimeMillis();

        // 执行收缩动作
        final Runnable collapseRunnable = new Runnable() {
            @Override
            public void run() {
                menuLayout.setVisibility(View.GONE);        // 隐藏菜单栏
                leftView.setAlpha(1);                       // 左滑块完全不透明
                isExpanded = false;                         // 设置收缩标记
            }
        };

        // 创建定时器进行横向展开、收缩动画
        // A slide still running is stopped first, so one timer at a time moves the menu, from a
        // fresh offset.
        if (animTimer != null) {
            animTimer.cancel();
        }
        scrollOffset = 0;
        final Timer timer = new Timer();
        animTimer = timer;
        final Runnable tick = new Runnable() {
            @Override
            public void run() {
                // Each tick runs on the UI thread; one of a timer that has stopped or been replaced
                // since it was posted does nothing.
                if (animTimer != timer) {
                    return;
                }
                // 判断展开到头了，或收缩到头了，停止定时器
                int curr = (int) (startX - scrollOffset);
                if ((expand ? curr < 0 : curr > menuLayout.getWidth()) && animTimer != null) {
                    animTimer.purge();
                    animTimer.cancel();
                    animTimer = null;
                    scrollOffset = 0;

                    // 收缩到头后隐藏菜单栏
                    if (!expand) {
                        // The hide runs on the UI thread; isExpanded becomes false only after the
                        // collapse has finished.
                        activity.runOnUiThread(collapseRunnable);
                    }
                    return;
                }

                // 每次移动当前偏移量
                menuLayout.scrollTo(curr, (int) menuLayout.getY());

                // 更新偏移量
                if (expand) {
                    scrollOffset += 5;
                } else {
                    scrollOffset -= 5;
                }
            }
        };
        // The timer thread only posts the ticks; the view is moved on the UI thread.
        animTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                activity.runOnUiThread(tick);
            }
        }, 0, 1);
    }

    // 初始化菜单控件
    private void initViews(View view) {

        // 设置整个view的触摸事件监听
        view.setOnTouchListener(this);

        // 初始化左侧滑块
        leftView = view.findViewById(ResourceUtil.getViewId(activity, "left_view"));

        // 初始化左侧滑块透明度层
        leftAlphaView = view.findViewById(ResourceUtil.getViewId(activity, "left_alpha_view"));
        leftAlphaView.setBackground(AppUtils.createRoundedBackground("#ffffff", 10));
        // Starts visible for the blink that show plays and then hides.
        leftAlphaView.setVisibility(View.VISIBLE);

        // 消息提示
        newsText = view.findViewById(ResourceUtil.getViewId(activity, "txt_news"));
        newsText.setBackground(AppUtils.createRoundedBackground("#cc5F6164", 5));

        //菜单列表
        menuLayout = view.findViewById(ResourceUtil.getViewId(activity, "fl_menu"));
        menuLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // loadMenuData may later add an end margin to this same params object.
        menuLayoutParams.setMarginStart(AppUtils.dpToPx(activity, 11));
        menuLayout.setLayoutParams(menuLayoutParams);
        menuGrid = view.findViewById(ResourceUtil.getViewId(activity, "gv_menu"));
        menuGrid.setNumColumns(MENU_COLUMNS);
        menuGrid.setOnItemClickListener(this);
        menuGrid.setBackground(AppUtils.createRoundedBackground("#cc5F6164", 10));
    }

    // 打开网页页面
    private void openWebPage(MenuItem item) {
        // The item's subtitle is used as the page URL and its title as the page title.
        Intent intent = new Intent(activity, GeneralWebActivity.class);
        intent.putExtra("flag_web_view_title", item.getTitle());
        intent.putExtra("flag_web_view_url", item.getSubtitle());
        activity.startActivity(intent);
    }

    private void hideNews() {
        if (newsText != null) {
            newsText.setVisibility(View.GONE);
        }
    }

    // 初始化右侧弹层
    private void createFloatView() {
        // 初始化窗口管理器
        windowManager = activity.getWindowManager();

        // 初始化布局结构参数
        windowParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The panel takes no focus and lets outside touches reach the window below;
        // FLAG_WATCH_OUTSIDE_TOUCH also delivers an ACTION_OUTSIDE event for them, which onTouch
        // uses to collapse the menu.
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        windowParams.format = PixelFormat.TRANSPARENT;
        // Anchored at the top-left corner, 0 dp from the left edge and 10 dp down.
        windowParams.gravity = Gravity.START | Gravity.TOP;
        windowParams.x = AppUtils.dpToPx(activity, 0);
        windowParams.y = AppUtils.dpToPx(activity, 10);

        // 初始化左侧容器
        floatView = LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId(activity, "u_float_float_view_content"), null, true);

        // 初始化控制控件
        initViews(floatView);
    }

    /**
     * Used when a menu item or the hint is clicked before SdkConstants.sdkInitialized is set. The
     * tip's onOpen only calls dismissTopAndShowNext; onClose opens BindPassCardDialog with an
     * empty phone_number, so its phone field stays editable.
     */
    private void showBindDialog() {
        ToggleListener toggleListener = new ToggleListener() {
            @Override
            public void onOpen() {
                DialogManager.dismissTopAndShowNext(activity);
            }

            @Override
            public void onClose() {
                DialogManager.showDialogWithParams(activity, BindPassCardDialog.class, DialogManager.newParams()
                        .with("key_dialog_title", ResourceUtil.getString(activity, "u_float_bind_pass_card"))
                        .with("phone_number", ""));
            }
        };
        DialogManager.showDialogWithParams(activity, TipsDialog.class, DialogManager.newParams()
                    .with("key_show_back", false)
                    .with("key_dialog_title", "未绑定通行证")
                    .with("key_dialog_tips", "提示：当前未绑定通行证。\n为了您的账号安全和账号权益，请升级为通行证账号！")
                    .with("key_dialog_tips_color", "#EC9238")
                    .with("key_dialog_left_btn_text", "取消")
                    .with("key_dialog_right_btn_text", "去绑定")
                    .with("dialog_button_click_listener", toggleListener));
    }

    // 释放窗口
    public void release() {
        // The view leaves the window and the shared instance is dropped, so neither keeps the
        // activity and the next getInstance makes a fresh one.
        hide();
        instance = null;
        try {
            if (windowManager != null) {
                windowManager = null;
            }
        } catch (Exception ignored) {
        }
    }

    // 展示消息提示
    public void showNews(String newsType) {
        // Collapses an open menu, shows the hint, and sets a click handler for one menu type. Each
        // call replaces the handler, so a click opens only the latest type.
        if (newsText != null) {
            if (isExpanded) {
                // Starting from 0, the collapse scrolls out until x passes the menu width; the 100
                // ms rule in slideMenu can drop it.
                slideMenu(0, false);
            }
            // Alpha is reset because a drag fades the hint with the pull distance.
            newsText.setAlpha(1);
            newsText.setVisibility(View.VISIBLE);

            // 监听点击
            newsText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SdkConstants.sdkInitialized) {
                        MenuItem menuItem = null;
                        for (MenuItem item : menuItems != null ? menuItems : Collections.<MenuItem>emptyList()) {
                            if (item.getType().equals(newsType)) {
                                item.setShowRedDot(false);
                                menuItem = item;
                                break;
                            }
                        }
                        // Before the menu list has loaded, or when no item has this type, the hint
                        // only goes away.
                        if (menuItem == null) {
                            hideNews();
                            return;
                        }
                        // menuAdapter is set in the same callback as menuItems, so it exists
                        // whenever an item was found.
                        menuAdapter.notifyDataSetChanged();
                        hideNews();
                        openWebPage(menuItem);
                    } else {
                        showBindDialog();
                    }
                }
            });
        }
    }

    // 更新数据
    public void updateMenuItem(String type, boolean showRedDot) {
        // Only the first item of that type changes; before the menu has loaded, the call only
        // logs.
        Logger.info(TAG, "notifyData");
        if (menuAdapter != null && menuItems != null) {
            Logger.info(TAG, "notifyData...has menu");
            for (MenuItem item : menuItems) {
                if (item.getType().equals(type)) {
                    item.setShowRedDot(showRedDot);
                    break;
                }
            }
            menuAdapter.notifyDataSetChanged();
        }
    }

    // 隐藏悬浮窗口
    public void hide() {
        // Resets the handle, hint and menu so the next show starts collapsed. removeView throws
        // when the view is not attached, for example on a second hide; the catch swallows that,
        // and isExpanded then stays as it was.
        try {
            if (windowManager != null) {
                leftView.setVisibility(View.VISIBLE);
                leftView.setAlpha(1f);
                newsText.setVisibility(View.GONE);
                menuLayout.setVisibility(View.GONE);
                windowManager.removeView(floatView);
                isExpanded = false;
            }
        } catch (Exception ignored) {
        }
    }

    public void loadMenuData() {
        // Each reply replaces the item list and the adapter, so red-dot state set earlier goes
        // with the old list.
        FloatingApi.getInstance().getMenuList(activity, new MenuListListener() {
            @Override
            public void onMenuLoaded(List<MenuItem> menuItems) {
                FloatingMenuView.this.menuItems = menuItems;
                menuAdapter = new MenuAdapter(activity, menuItems);
                menuGrid.setAdapter(menuAdapter);
                // Example: 2 items give 2 columns and an end margin of (4 - 2) × 50 dp = 100 dp; 4
                // or more items keep 4 columns and no end margin.
                if (menuItems != null && menuItems.size() < MENU_COLUMNS) {
                    menuGrid.setNumColumns(menuItems.size());
                    menuLayoutParams.setMarginEnd((MENU_COLUMNS - menuItems.size()) * AppUtils.dpToPx(activity, 50));
                }
            }

            @Override
            public void onFail(int code, String msg) {
                Logger.error(TAG, "gbc fail, code:" + code + ",msg:" + msg);
            }
        });
    }

    // 显示悬浮窗口
    public void show() {
        try {
            if (windowManager != null) {
                // addView throws when the view is already attached; the catch then skips the blink
                // as well.
                windowManager.addView(floatView, windowParams);

                // 设置透明度层的动画
                AlphaAnimation alphaAnim = new AlphaAnimation(0.0f, 1.0f);
                alphaAnim.setDuration(600);
                alphaAnim.setRepeatMode(Animation.REVERSE);
                alphaAnim.setRepeatCount(5);

                leftAlphaView.startAnimation(alphaAnim);
                // new Handler() uses the calling thread's looper, so show has to be called on a
                // thread that has one, as the UI thread does.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        leftAlphaView.setVisibility(View.GONE);
                    }
                }, 3000);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Any click collapses the menu, even when nothing else happens.
        slideMenu(0, false);                                // 收缩菜单栏
        if (menuItems == null || menuItems.size() <= 0) {
            return;
        }
        if (!SdkConstants.sdkInitialized) {
            showBindDialog();
            return;
        }

        // position indexes menuItems directly, since the adapter was built from this same list.
        MenuItem menuItem = menuItems.get(position);
        String type = menuItem.getType();
        // gift and pcenter open native screens; every other type clears its red dot and opens its
        // subtitle as a web page.
        switch (type) {
            case "gift":
                activity.startActivity(new Intent(activity, GiftActivity.class));
                break;
            case "pcenter":
                DialogManager.showDialogWithParams(activity, UserCenterDialog.class,
                    DialogManager.newParams().with("key_show_back", false));
                break;
            default:
                menuItem.setShowRedDot(false);
                menuAdapter.notifyDataSetChanged();
                openWebPage(menuItem);
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Always returns false, so the view's own touch handling still gets each event.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 记录按下时的x坐标
                touchStartX = event.getRawX();
                break;

            case MotionEvent.ACTION_MOVE:
                // 滑动菜单栏透明度
                if (!isExpanded) {
                    // Example: a 200 px pull gives the handle and menu alpha 0.5 each; with a 300
                    // px wide menu the scroll x is 300 - 400 = -100, clamped to 0.
                    float diff = event.getRawX() - touchStartX;
                    leftView.setAlpha(1 - diff / 400);
                    menuLayout.setVisibility(View.VISIBLE);
                    menuLayout.setAlpha(diff / 400);
                    float sx = menuLayout.getWidth() - diff * 2;
                    if (sx >= 0) {
                        menuLayout.scrollTo((int) sx, (int) menuLayout.getY());
                    } else {
                        menuLayout.scrollTo(0, (int) menuLayout.getY());
                    }
                    newsText.setAlpha(1 - diff / 400);
                }
                break;

            case MotionEvent.ACTION_UP:
                if (!isExpanded) {
                    // Same scroll position as the last MOVE, so slideMenu continues from where the
                    // drag left the menu.
                    float sx = menuLayout.getWidth() - (event.getRawX() - touchStartX) * 2;
                    // A pull of more than 30 dp expands; anything shorter, or a leftward move,
                    // collapses back.
                    if (event.getRawX() - touchStartX > AppUtils.dpToPx(activity, 30)) {
                        isExpanded = true;
                        leftView.setAlpha(0);
                        newsText.setVisibility(View.GONE);
                        menuLayout.setAlpha(1);
                        // 自动展开菜单
                        slideMenu(sx, true);
                    } else {
                        leftView.setAlpha(1);
                        // 收缩菜单，并隐藏菜单栏
                        slideMenu(sx, false);
                    }
                }
                break;
            // Delivered because of FLAG_WATCH_OUTSIDE_TOUCH when the user touches outside the
            // panel.
            case MotionEvent.ACTION_OUTSIDE:
                if (menuLayout != null && isExpanded) {
                    slideMenu(0, false);
                }
                break;

            default:
                break;
        }
        return false;
    }
}
