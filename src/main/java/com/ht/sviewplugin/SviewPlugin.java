/*
 * Adds a floating action menu to a 3D model viewer and hides some of its toolbar buttons. initView
 * prepares the toolbars and menu and, within the dated licence period, takes over touch handling
 * and creates the handler. registSelectLsitener then turns each model selection into a message for
 * that handler. A selection moves the menu button to the last touch-down point and opens the menu;
 * clearing the selection closes it. The menu items either show a web page built from the selected
 * model's tag or hide every other model.
 */
package com.ht.sviewplugin;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;

import ht.svbase.model.SModel;
import ht.svbase.model.SProperties;
import ht.svbase.model.SShape;
import ht.svbase.views.Selector;
import ht.sview.dialog.PerspectiveDialog;
import ht.sview.frame.SViewCommandBar;
import ht.sview.frame.SViewFrame;
import ht.sview.frame.SViewQuickBar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SviewPlugin extends SViewFrame {
     /**
      * Circular menu attached to actionButton; it is created in addFloatMenu and used by the
      * handler and the item click listeners.
      */
     private FloatingActionMenu menu;
     private FloatingActionButton actionButton;
     //截取手机屏幕的X,Y坐标
     private int left,top,right,bottom;
     /**
      * Last selected shape, cast to SModel; it is null while nothing is selected, and showWeb and
      * showSelected then do nothing.
      */
     private SModel gsModel;
     /**
      * Host text taken from the selected model's tag property; an empty value means no page can be
      * shown.
      */
     private String gUrl = "";
     private Context mcontext;
     /**
      * Created only inside the licence period, so code that uses it must check it for null.
      */
     private Handler mhandler;
     

    public SviewPlugin(Context context, AttributeSet attrs) {
        super(context, attrs);
        mcontext = context;
    }
    
    /**
     * Must run before registSelectLsitener has any effect, because the handler and the menu it
     * uses are created here.
     */
    public void initView() {
     //隐藏部分功能按钮
        initcommandBar();
        initquickBar();
     //加入浮动按钮菜单
        addFloatMenu();
     //隐藏菜单按钮
        actionButton.setVisibility(View.GONE);
    //授权期限控制
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM");
        String date = sDateFormat.format(new Date());
        String[] dates = date.split("-");
        // Both parts are compared separately: "2017-05" passes, while "2018-01" fails because 2018
        // is greater than 2017.
        if(Integer.parseInt(dates[0]) <= 2017 && Integer.parseInt(dates[1]) <= 12){
            //屏蔽SView本身的触摸事件
            getSView().setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
            getSView().getModelView().setOnTouchListener(new OnTouchListener() {
    
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The event is passed to the model view's own handler so its normal gestures
                    // keep working. Returning true then marks it consumed so it is not delivered again.
                    getSView().getModelView().onTouchEvent(event);
                    //获取手指按下的坐标
                     if(event.getAction() == MotionEvent.ACTION_DOWN){
                         // The rectangle starts at the touch point and is one button in size, so a
                         // touch at (300,500) with a 120×120 measured button gives
                         // (300,500,420,620).
                         left = (int) event.getX();
                         top = (int) event.getY();
                         right = (int) event.getX() + actionButton.getMeasuredWidth();
                         bottom = (int) event.getY() + actionButton.getMeasuredHeight();
                     }
                    return true;
                }
            });
            
            mhandler = new Handler(new Handler.Callback() {
                
                @Override
                public boolean handleMessage(Message msg) {
                    // 10001 means the selection was cleared; 10002 means a shape was selected.
                    switch (msg.what) {
                    case 10001:
                        //关闭菜单
                        menu.close(true);
                        break;
                    case 10002:
                        //菜单跟随手指移动
                        if(menu.isOpen())
                            menu.close(false);
                        // The menu is closed first without animation so that it does not stay open
                        // at the old position while the button moves.
                        actionButton.layout(left, top, right, bottom);
                        // Clicking the button the menu is attached to opens the menu from the new
                        // spot, but only if a model is still selected.
                        if(gsModel != null)
                            actionButton.callOnClick();
                    }
          
                return false;
                }
            });
        }else {
            Toast.makeText(mcontext,"授权到期",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 添加浮动按钮菜单
     */
    private void addFloatMenu(){
       //菜单按钮
        ImageView itemicon = new ImageView(mcontext);
        // Every menu image gets its own new ImageView, because one view cannot be the content of
        // two buttons.
        itemicon.setImageDrawable(getResources().getDrawable(R.drawable.info));    
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(40,40);
        params.gravity = (85);
        actionButton = new FloatingActionButton.Builder((Activity) mcontext)
                .setContentView(itemicon)
                .build();
        // One builder is reused, and each build call produces a separate sub-button around the
        // content view set just before it.
        SubActionButton.Builder itemBuilder = new SubActionButton.Builder((Activity) mcontext);
        
        ImageView itemIcon = new ImageView(mcontext);
        itemIcon.setImageDrawable(getResources().getDrawable(R.drawable.info));
        SubActionButton item1 = itemBuilder.setContentView(itemIcon).build();
        item1.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                menu.close(true);   
            }
        });
        
        ImageView itemIcon2 = new ImageView(mcontext);
        itemIcon2.setImageDrawable(getResources().getDrawable(R.drawable.web));
        SubActionButton item2 = itemBuilder.setContentView(itemIcon2).build();
        item2.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                showWeb();
                menu.close(true);   
            }
        });
        
        ImageView itemIcon3 = new ImageView(mcontext);
        itemIcon3.setImageDrawable(getResources().getDrawable(R.drawable.show));
        SubActionButton item3 = itemBuilder.setContentView(itemIcon3).build();
        item3.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                showSelected();
                menu.close(true);   
            }
        });
        // Only the web item and the hide item are added, in that order.
        menu = new FloatingActionMenu.Builder((Activity) mcontext)
                .addSubActionView(item2)
                .addSubActionView(item3)
                .attachTo(actionButton)
                .build();
    }
    /**
     * 隐藏部分工具按钮
     */
     private void initquickBar() {
         // Items are looked up by string key, so each key must exist in the bar or the
         // setVisibility call fails.
         SViewQuickBar quickbar = getQuickBar();
         quickbar.getBarItem("sview_assembly").setVisibility(View.GONE);
         PerspectiveDialog pDialog = quickbar.getPerspectiveDialog();
         pDialog.getBarItem("sview_showgrid").setVisibility(View.GONE);
         pDialog.getBarItem("sview_multiselect").setVisibility(View.GONE);
         pDialog.getBarItem("sview_showingboundingbox").setVisibility(View.GONE);
         pDialog.getBarItem("sview_preciselyselect").setVisibility(View.GONE);
         pDialog.getBarItem("sview_spincenter").setVisibility(View.GONE);
         pDialog.getBarItem("sview_rendermode").setVisibility(View.GONE);
         pDialog.getBarItem("sview_filters").setVisibility(View.GONE);
    }
     /**
      * 隐藏部分功能按钮
      */
    private void initcommandBar() {
        // Hides eight command bar features by key; the same rule applies that each key must exist.
        SViewCommandBar commandbar = getCommandBar();
        commandbar.getBarItem("sview_note").setVisibility(View.GONE);
        commandbar.getBarItem("sview_gesturenote").setVisibility(View.GONE);
        commandbar.getBarItem("sview_animation").setVisibility(View.GONE);
        commandbar.getBarItem("sview_setmodelcolor").setVisibility(View.GONE);
        commandbar.getBarItem("sview_explosive").setVisibility(View.GONE);
        commandbar.getBarItem("sview_savefile").setVisibility(View.GONE);
        commandbar.getBarItem("sview_practice").setVisibility(View.GONE);
        commandbar.getBarItem("sview_exam").setVisibility(View.GONE);
    }
    //模型隐藏方法
    private void showSelected() {
        // Only direct sub-models of the root are visited, and every one that does not equal the
        // selection is hidden. The view is redrawn once, after the loop.
        if(gsModel != null){
            List<SModel> subModels = getSView().getRootModel().getSubModels();
            for (SModel asmodel : subModels) {
                if(!(gsModel.equals(asmodel))){
                    Log.d("隐藏", asmodel.toString());
                    getSView().setModelVisible(asmodel, false, false);
                }
            }
            getSView().refresh();
        }
       
    }
    
    
    private void showWeb(){
       if(gsModel != null){
           // A selection whose tag could not be parsed leaves gUrl empty, and the user gets a
           // short notice instead of a popup.
           if(gUrl.isEmpty()){
               Toast.makeText(mcontext, "未找到相关数据", Toast.LENGTH_SHORT).show();
           }else {
               
               View contentView =LayoutInflater.from(mcontext).inflate(R.layout.layout_pop, null);
               WebView mwebView = (WebView) contentView.findViewById(R.id.webview);
               String allUrl = "http://";
               allUrl += gUrl + ".tags.example/";
               mwebView.loadUrl(allUrl);
               PopupWindow popupWindow = new PopupWindow(contentView,  
                       LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, true);  
               popupWindow.setTouchable(true);  
               popupWindow.setFocusable(true);
               // Giving the popup a background is what lets outside touches dismiss it on older
               // Android versions.
               popupWindow.setBackgroundDrawable(new BitmapDrawable());
               popupWindow.setOutsideTouchable(true);
               // The height is replaced with half the screen, for example 960 pixels on a
               // 1920-pixel-high display.
               popupWindow.setHeight(getScreenHeight(mcontext)/2);
               popupWindow.showAtLocation(this, Gravity.CENTER, 0, 0);  

           }
       }
       
    }
    /** 
     * 获取屏幕的宽度px 
     *  
     *  
     * @return 屏幕的宽度px 
     */  
    public static int getScreenWidth(Context context) {  
        // Reads the metrics of the default display, so the result is the full screen size in
        // pixels and not the size of this view.
        WindowManager windowManager = (WindowManager) context .getSystemService(Context.WINDOW_SERVICE);  
        DisplayMetrics outMetrics = new DisplayMetrics();  
        windowManager.getDefaultDisplay().getMetrics(outMetrics);  
        return outMetrics.widthPixels;  
    }  
  
    /** 
     * 获取屏幕的高度px 
     *  
     *  
     * @return 屏幕的高度px 
     */  
    public static int getScreenHeight(Context context) {  
        WindowManager windowManager = (WindowManager) context  .getSystemService(Context.WINDOW_SERVICE);  
        DisplayMetrics outMetrics = new DisplayMetrics();  
        windowManager.getDefaultDisplay().getMetrics(outMetrics);  
        return outMetrics.heightPixels;  
    }
    
    /**
     * Call this after initView. Each call adds another listener to the selector.
     */
    public void registSelectLsitener(){
        Selector selector = getSView().getSelector();
        //监听模型的选中
         selector.addListener(new Selector.Listener() {
             
            @Override
            public void onHandle(Object obj,int arg1) {
                // Past the licence period initView makes no handler, so selection drives nothing.
                if (mhandler == null) return;
                Selector aSelector  = (Selector) obj;
                SShape aSShape = aSelector.getShape();
                // Casting null is allowed in Java, so a cleared selection sets gsModel to null
                // before the null check.
                gsModel = (SModel) aSShape;
                if(aSShape == null){
                    mhandler.sendEmptyMessage(10001);
                }else{
                    // The message is queued and handled later, so the menu responds after gUrl
                    // below has been updated.
                    mhandler.sendEmptyMessage(10002);
                    SProperties sp = aSShape.getProperties();
                    Log.v("读取到的属性：", sp.getProperties().toString()); //输出模型的属性
                    try {
                        // Takes the second space-separated word and cuts it at the first carriage
                        // return, so "tag part1\rmore" gives "part1".
                        gUrl = sp.getProperties().get("标记").split(" ")[1].split("\r")[0];
                    } catch (Exception e) {
                        // A missing property or a value with no space throws an exception, and the
                        // result is an empty gUrl.
                        gUrl = "";
                    }
                }
                
            }
        });
    }
    
    @Override
    public void onDestroy() {
        if (mhandler != null) {
            // Dropping the queued 10001 and 10002 messages stops them from moving the button or
            // touching the menu after the view has been destroyed.
            mhandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
