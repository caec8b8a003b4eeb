/*
 * Hosts GBox3View as a full-screen landscape Activity and connects GBox3Lib to Android services:
 * screen brightness, sensors, battery, camera, image picking, the soft keyboard, network and Wi-Fi
 * state, APK install, media scanning, Weibo login and sharing, and WXAPI image sharing. Static
 * entry points pack each request into a Message and send it to the static handler, which onCreate
 * points at m_handler, so dialogs, intents and views are created on the thread that owns that
 * Handler. The static fields handler, pGBox3 and pContext stay null until onCreate runs, so no
 * static entry point may be called before then. Results go back to GBox3Lib through its put
 * methods, in some cases from listener callbacks and in one case from a worker thread. onPause and
 * onResume stop and restart the camera, the sensors, the brightness override and GBox3Lib as a
 * group.
 */
package com.android.gbox3;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.gbox3.net.HttpManager;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.WeiboParameters;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.platformtools.Util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.Locale;

public class GBox3 extends Activity{
	
	/**
	 * Values of Message.what that m_handler dispatches on. It also handles the raw codes 50 and
	 * 51, which can arrive through PostMsg, the only sender shown that sets arg1.
	 */
	private static final int HANDLER_SHOW_DIALOG = 1;	
	private static final int HANDLER_SHOW_EDITBOX_DIALOG = 2;	
	private static final int HANDLER_OPENURL = 3;	
	private static final int HANDLER_PICKIMG = 4;
	private static final int HANDLER_TAKEPHOTOIMG = 5;
	private static final int HANDLER_STARTCAMERA = 6;
	private static final int HANDLER_IMEEDIT = 7;
	private static final int HANDLER_LOGWEIBO = 8 ;	
	private static final int HANDLER_BEGINALIPAY = 9 ;		//支付宝付款
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
	 * a camera capture from a gallery pick.
	 */
	final static int TAKEPHOTOIMG_RESULT = 910210 ;
    final static int PICKIMG_RESULT = 910211 ;
    
    /**
     * Edge length in pixels of the square thumbnail that shareWx attaches to each shared image.
     */
    private static final int THUMB_SIZE = 150;
    
	public static int s_pticon = 0;
	public static String s_pNotiAct = "com.leeuu.gbox3.notimsg";
	
    /**
     * Set to this activity's m_handler in onCreate. Every static poster dereferences it, so it
     * must not be used before the first onCreate.
     */
    public static Handler handler;
    /**
     * Both are assigned in onCreate and used by static methods that need a Context or the live
     * activity.
     */
    public static GBox3 pGBox3 = null;
    private static Context pContext ;
	private static AssetManager m_Asset ;

	public GBox3View mView ;
    private DisplayMetrics dm;
    /**
     * -1 means the orientation follows the sensor. Any value of 0 or more is a locked ActivityInfo
     * orientation that onConfigurationChanged applies again.
     */
    public int mOrientation = -1;
    
    //---get java msg---
    public static void PostMsg(int what, int arg1, int arg2){
    	// Sends a bare code with two int arguments to m_handler. For example, PostMsg(50,1,0)
    	// registers the battery receiver and PostMsg(51,0,0) stops sensor monitoring.
    	Log.i("gbox3Act", "PostMsg "+what+"("+arg1+","+arg2+")");
    	Message msg = new Message();
        msg.what = what;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        handler.sendMessage(msg);
    }
    
    /**
     * Carries the arguments of showEditTextDialog across the handler as msg.obj.
     * OnPopEditBoxDialog passes every field to GBoxEditBoxDialog unchanged.
     */
    public static class EditBoxMessage{		
		public String callback ;
		public String title ;
    	public String content ;
    	public int inputMode ;
    	public int inputFlag ;
    	public int returnType ;
    	public int maxLength ;    	
    	
    	public EditBoxMessage(String pcallback,String title,String content,int inputMode,int inputFlag,int returnType,int maxLength){    		
    		this.content = content;
    		this.callback = pcallback;
    		this.title = title;
    		this.inputMode = inputMode;
    		this.inputFlag = inputFlag;
    		this.returnType = returnType;
    		this.maxLength = maxLength;
    	}
    }
    
    /**
     * Reports the Weibo authorization result through putSinaLogRet. A first argument of 0 means
     * success, followed by uid, token and expiry time. A first argument of 1 means failure, with
     * the message in the second argument, an empty token and 0 as the expiry. It is an inner class
     * so that it can store the parsed token in the activity's mAccessToken.
     */
    class GBoxWbAuthListener implements WeiboAuthListener {       
        @Override
        public void onComplete(Bundle values) {  
            // 从 Bundle 中解析 Token  
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);  
            if (mAccessToken.isSessionValid()) {  
            	GBox3Lib.putSinaLogRet(0,mAccessToken.getUid(),mAccessToken.getToken(),mAccessToken.getExpiresTime());
            } else {  
                // If the token is not a valid session, the bundle's "code" entry is shown to the
                // user and also returned as the failure text.
                String code = values.getString("code");  
                String message = "err code: "+code;  
                Toast.makeText(pContext, message,  
                Toast.LENGTH_LONG).show();
                GBox3Lib.putSinaLogRet(1,message,"",0L);
            }  
        }  
  
        @Override  
        public void onCancel() {  
        	GBox3Lib.putSinaLogRet(1,"weibo cacel","",0L);  
        }  
  
        @Override  
        public void onWeiboException(WeiboException e) {  
        	GBox3Lib.putSinaLogRet(1,"Auth exception : " +e.getMessage(),"",0L);  
        }  
    }; 
    
    /**
     * Reads a string <meta-data> entry from this app's manifest. Any exception, such as an app
     * with no meta-data bundle, leaves the empty string as the result.
     */
    private String GetApplicationMetaData(String name){
    	String msg = "";
    	try {
    		ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
    	    msg = appInfo.metaData.getString(name);
    	} catch (Exception e) {
    		
    	}
    	return msg;    	
    }
    
    /**
     * System brightness read in onCreate. It stays at 250 if that read fails, and
     * ReScreenBrightness(1) writes it back.
     */
    public static int s_EnterSrcBrightness = 250 ;
    /**
     * Last brightness level the app asked for. It starts equal to the entry value, so no write
     * happens until SetScreenBrightness changes it.
     */
    public static int s_UserLight = 0 ;
    
    public static int GetScreenBrightness(){    	
    	return s_UserLight;
    }
    
    /**
     * A nonzero isdef puts the entry brightness back. Zero applies the app's own level again. When
     * the two levels are equal nothing is written, because both choices would give the same value.
     * Writing Settings.System can throw, for example without write-settings permission; such
     * errors are printed and otherwise ignored.
     */
    public static void ReScreenBrightness(int isdef){
    	if(s_UserLight != s_EnterSrcBrightness) { 
    		try {     	
    			Settings.System.putInt(pGBox3.getContentResolver(),
    			Settings.System.SCREEN_BRIGHTNESS,isdef!=0?s_EnterSrcBrightness:s_UserLight);     	    	
    		} catch (Exception e) {    	
    			e.printStackTrace();    	
    		}
    	}
    }
    
    public static void SetScreenBrightness(int l){    	
    	// s_UserLight is updated before the write, so it holds the requested level even if writing
    	// the setting fails.
    	if(s_UserLight != l) { 
    		s_UserLight = l;
    		Log.i("gbox3Act", "SetScreenBrightness "+l);
    		try { 
    			Settings.System.putInt(pGBox3.getContentResolver(),
    			Settings.System.SCREEN_BRIGHTNESS,l);     	    	
    		} catch (Exception e) {    	
    			e.printStackTrace();    	
    		}
    	}
    }
    
    
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        try { 
        	// If reading the setting throws, the 250 default remains and s_UserLight copies it.
        	s_EnterSrcBrightness = Settings.System.getInt( getContentResolver(),
    		Settings.System.SCREEN_BRIGHTNESS); 
        	}catch (  Exception e){    	
    	}
        s_UserLight = s_EnterSrcBrightness;        
        Log.i("gbox3Act", "creating gbox3 org light:"+s_EnterSrcBrightness);
        // The static references are set first so that anything created below can already reach the
        // activity.
        pContext = this ;
        pGBox3 = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE); //这是取消标题栏的代码
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN); //这是取消状态栏的代码
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 屏幕常亮
		GMFontBitmap.setContext(this);
		GMusic.setContext(this);
		String s = Environment.getDownloadCacheDirectory().getPath() ;
		String sd = Environment.getExternalStorageDirectory().getPath() ;
		// The "starturl" entry goes to GBox3Lib.create and the "define" entry to defineEve; either
		// may be empty.
		String sturl = GetApplicationMetaData("starturl");
		String stdef =  GetApplicationMetaData("define");
		Log.i("gbox3Act", "Download cache path:" + s + " sd path:"+sd);	
		Log.i("gbox3Act", "starturl:" + sturl);	
		Log.i("gbox3Act", "define:" + stdef);
		m_Asset = this.getAssets() ;
		dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);			
		mOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		setRequestedOrientation(mOrientation); 
		// GBox3Lib is given the device info first. It is then created with the assets, the
		// external storage path, the start URL and the screen size and density, and then given the
		// define string. The view is built only after that.
		GBox3Lib.setDeviceInfo(Build.MODEL,Build.MODEL,Build.VERSION.RELEASE);
		GBox3Lib.create(m_Asset, sd, sturl,dm.widthPixels,dm.heightPixels,dm.densityDpi);
		GBox3Lib.defineEve(stdef);
		mView = new GBox3View(getApplication());
		setContentView(mView);
		// handler is assigned last, so a message sent before this point would reach a null field
		// or an earlier activity's handler.
		handler = m_handler;
		Log.i("gbox3java", "OnCreate end");
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig){
    	super.onConfigurationChanged(newConfig);
    	// Applies the locked orientation again after each configuration change. When mOrientation
    	// is -1 the sensor-driven setting is left alone.
    	if (mOrientation >= 0) {
    		setRequestedOrientation(mOrientation);
    	}
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is consumed here without calling super, so the default Activity handling of Back on
        // key-up does not run. Menu is forwarded to the view as key 2.
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            break;
        case KeyEvent.KEYCODE_MENU:
            mView.SendKeyDown(2 , 0);
            break;
        default:
        	return super.onKeyUp(keyCode, event);
        }
         return false; // pass on to be processed as key up
    }
    
    /**
     * Can be called from any thread; the dialog itself is built later on the handler's thread by
     * OnPopEditBoxDialog.
     */
    public static void showEditTextDialog(String pcallback,String pTitle,String pContent,int pInputMode,int pInputFlag,int pReturnType,int pMaxLength){
    	 Message msg = new Message ();
    	 msg.what = HANDLER_SHOW_EDITBOX_DIALOG ;
    	 msg.obj = new EditBoxMessage(pcallback,pTitle,pContent,pInputMode,pInputFlag,pReturnType,pMaxLength);
    	 handler.sendMessage ( msg ) ;    	 
    }      
    
    void OnPopEditBoxDialog(EditBoxMessage msg){ 
    	new GBoxEditBoxDialog(pContext,msg.callback,msg.title,msg.content,msg.inputMode,msg.inputFlag,msg.returnType,msg.maxLength).show();
    }
    
    /**
     * Only the URL travels in the message. The HANDLER_OPENURL branch of m_handler builds and
     * starts the view intent.
     */
    public static void openUrl(String url ,int mode){
    	 Message msg = new Message ();
    	 msg.what = HANDLER_OPENURL ;
    	 msg.obj = url;
    	 handler.sendMessage ( msg ) ;
    }
    
    public static void exitApp(int mode){
    	// System.exit ends the process at once and no later lifecycle callback restores
    	// brightness, so the entry level is written back first.
    	ReScreenBrightness(1);
    	System.exit(0);
    }
    
    public static String getCurrentLanguage(){    	
    	return Locale.getDefault().getLanguage();
    }
    
    public static String getLocalMacAddress(int no) {  
        // Returns the MAC address that WifiManager reports for the current Wi-Fi connection.
        WifiManager wifi = (WifiManager)pContext.getSystemService(Context.WIFI_SERVICE);  
        WifiInfo info = wifi.getConnectionInfo();  
        return info.getMacAddress();  
    }
    
    
    /**
     * A mode of 2 or more opens the gallery picker. Any lower value, for example 0 or 1, starts
     * the camera capture intent. Both results arrive in onActivityResult.
     */
    public static void PickImage(int mode){
    	Message msg = new Message ();
    	if(mode>=2)
    		msg.what = HANDLER_PICKIMG ;
    	else
    		msg.what = HANDLER_TAKEPHOTOIMG ;
   	 	handler.sendMessage ( msg ) ;
    }
    
    /**
     * Carries the arguments of StartCamera to StartCap. A Mode of -100 there means close the
     * current preview and open no new one.
     */
    public static class cameraMessage { 
    	public int Mode;
    	public int No;
    	public int perwidth;
    	public int perheight;    	
    	public cameraMessage(int m,int no,int w,int h){
    		Mode = m;
    		No = no;
    		perwidth = w;
    		perheight = h;
    	}
    }
    
    /**
     * Non-null exactly while sensor monitoring is on. onResume and onPause use it as that flag.
     */
    public SensorManager sensorManager = null ;
    
    /**
     * A positive isuse registers selistener for every sensor the device lists, at game rate, and
     * only when monitoring is off; a repeated call while it is on does nothing. Zero or less
     * unregisters the listener from all sensors and clears sensorManager.
     */
    public void MonitoySensor(int isuse){
    	if (isuse > 0){
    		if(sensorManager==null){
    			sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
    			List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ALL); 
    			for(Sensor s: sensors){
    				sensorManager.registerListener(selistener, s, SensorManager.SENSOR_DELAY_GAME);
    			}
    		}
    	}
    	else{
    		if(sensorManager!=null){
    			sensorManager.unregisterListener(selistener);
    			sensorManager = null;
    		}
    	}
    }
    
    /**
     * Turns each reading into the text "v3(x,y,z)" and sends it to PutDeviceParam with kind 0,
     * under a name chosen by sensor type. For example, an accelerometer reading of 0.1, 9.8 and
     * 0.3 sends ("Accelerometer",0,"v3(0.1,9.8,0.3)"). Temperature readings are only logged, and
     * unknown types are logged as a warning.
     */
    private final SensorEventListener selistener = new SensorEventListener() {//sensor listener
    	public void onSensorChanged(SensorEvent event) {
    		float x = event.values[0];
			// Light and proximity sensors report a single value; missing values are sent as 0.
			float y = event.values.length > 1 ? event.values[1] : 0;
			float z = event.values.length > 2 ? event.values[2] : 0;
			String s = "v3(" + x+"," + y+"," + z + ")";
			switch (event.sensor.getType()) {
			case Sensor.TYPE_ACCELEROMETER:
				GBox3Lib.PutDeviceParam("Accelerometer",0,s);
				break;
			case Sensor.TYPE_GRAVITY:			
				GBox3Lib.PutDeviceParam("Gravity",0,s);
				break;
			case Sensor.TYPE_GYROSCOPE:			
				GBox3Lib.PutDeviceParam("Gyroscope",0,s);
				break;
			case Sensor.TYPE_LINEAR_ACCELERATION:			
				GBox3Lib.PutDeviceParam("LinearAcc",0,s);
				break;
			case Sensor.TYPE_MAGNETIC_FIELD:			
				GBox3Lib.PutDeviceParam("Magnetic",0,s);
				break;
			case Sensor.TYPE_ORIENTATION:			
				GBox3Lib.PutDeviceParam("Orientation",0,s);
				break;
			case Sensor.TYPE_PROXIMITY:			
				GBox3Lib.PutDeviceParam("Proximity",0,s);
				break;
			case Sensor.TYPE_ROTATION_VECTOR:			
				GBox3Lib.PutDeviceParam("RotVector",0,s);
				break;
			case Sensor.TYPE_LIGHT:			
				GBox3Lib.PutDeviceParam("Light",0,s);
				break;
			case Sensor.TYPE_TEMPERATURE:			
				Log.i("gbox3", "温度計:"+x);
				break;
			default:
				Log.w("unkown se type:","S:"+event.sensor.getType()+" "+event.sensor.getName()+":"+s);				
			}
    	}
    	public void onAccuracyChanged(Sensor sensor, int accuracy) {
    	}
    };
    
    /**
     * The running capture view, or null when no capture is active. Only StartCap replaces it.
     */
    private CameraPreview cameraPreview = null ;
    
    @Override
    protected void onResume(){
    	// Restarts what onPause stopped: camera, sensors and the app's brightness. The view and
    	// GBox3Lib are resumed only after super.onResume.
    	if(cameraPreview!=null) 
    		cameraPreview.onResume();    	
        if(sensorManager!=null)
        	for(Sensor s: sensorManager.getSensorList(Sensor.TYPE_ALL))
        		sensorManager.registerListener(selistener, s, SensorManager.SENSOR_DELAY_GAME);
        // onPause put the entry brightness back, so the app's own level is applied again here.
        ReScreenBrightness(0);
        EndMessageService();
        super.onResume();
        mView.onResume();
        Log.i("gbox3", "onResume");
        GBox3Lib.AppResume();
    }
    
    @Override
    protected void onPause(){
    	Log.i("gbox3", "onPause");
    	if(cameraPreview!=null) 
    		cameraPreview.onPause();
    	// Sensors stop while paused and start again in onResume.
    	if(sensorManager!=null)
    		sensorManager.unregisterListener(selistener);
    	// Puts the entry brightness back so that the system value applies while this activity is
    	// not in front.
    	ReScreenBrightness(1);
    	GBox3Lib.AppPause();
        super.onPause();
        mView.onPause();        
    }  
    
    @Override
    protected void onDestroy(){
    	// unregisterReceiver throws for a receiver that is not registered, so the flag decides
    	// whether battery monitoring has to be stopped.
    	if(batteryMonitored)
    		MonityBattery(0);
    	super.onDestroy();
    }
    
    /**
     * Posts the request; the preview is created on the handler's thread in StartCap.
     */
    public static void StartCamera(int mode,int no,int w,int h){    	
    	Message msg = new Message ();
    	msg.what = HANDLER_STARTCAMERA ;
    	msg.obj = new cameraMessage(mode,no,w,h);
    	handler.sendMessage ( msg ) ;
    }
    
    void StartCap(cameraMessage msg){
    	// Any existing preview is always closed first, so at most one camera preview is open at a
    	// time.
    	if(cameraPreview != null){
    		cameraPreview.CloseCamera();
    		cameraPreview = null ;
    	}
    	if(msg.Mode!=-100){
    		cameraPreview = new CameraPreview(this,msg.Mode,msg.No,msg.perwidth,msg.perheight);
    		// The preview is added as a 1 by 1 pixel view, attached to the window while taking
    		// almost no screen space.
    		addContentView(cameraPreview,new ViewGroup.LayoutParams(1,1));
    	}
    }
    
    /**
     * Builds text such as "SSID=abc;Rssi=-60" from the current Wi-Fi connection.
     */
    public static String GetWifiInfo(){
    	WifiManager wifiManager = (WifiManager) pGBox3.getSystemService(Context.WIFI_SERVICE);  
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();  
        String str = "";
        // 取得SSID  
        str += "SSID="+wifiInfo.getSSID() + ";" ;
        // 取得信号强度  
        str +="Rssi="+wifiInfo.getRssi();
        return str;
    }
    
    
    public static void InstallApk(String apklocname,int bexit){   	
	    Intent intent = new Intent(Intent.ACTION_VIEW);
	    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
	    intent.setDataAndType(Uri.parse("file://" + apklocname), "application/vnd.android.package-archive");   	    
	    pContext.startActivity(intent);
	    if(bexit>0)
	    	System.exit(0);
    }
    
    
    /**
     * m_kind 0 opens the keyboard with the given input mode and pass value; m_kind 1 closes it.
     */
    public static class IMEMessage { 
    	public final int m_kind;
    	public final int m_inputMode;
    	public final int m_pass;
    	
    	public IMEMessage(int kind,int mode,int pass){
    		m_kind = kind;
    		m_inputMode = mode;
    		m_pass = pass;
    	}
    }
    
    public  static void openIMEKeyboard(int mode,int pass){    	
    	Message msg = new Message ();
    	msg.what = HANDLER_IMEEDIT ;
    	msg.obj = new IMEMessage(0,mode,pass);
    	handler.sendMessage ( msg ) ;
    }
    
    public static void closeIMEKeyBoard(){
    	Message msg = new Message ();
    	msg.what = HANDLER_IMEEDIT ;
    	msg.obj = new IMEMessage(1,0,0);
    	handler.sendMessage ( msg ) ;
    }
    
    /**
     * A single GEditText is created on the first open request and reused for every later open and
     * close.
     */
    private static GEditText s_pCurEdit = null ;
    
    /**
     * Runs on the handler's thread. A close request before any open finds no edit view and does
     * nothing.
     */
    public void OnIMEMsg(IMEMessage msg){
    	switch(msg.m_kind){
    	case 0:
    		if(s_pCurEdit == null){
    			s_pCurEdit = new GEditText(this);
    			addContentView(s_pCurEdit,new ViewGroup.LayoutParams(12,12));
    		}
    		s_pCurEdit.openIMEKeyboard(msg.m_inputMode,msg.m_pass);
    		break;
    	case 1:
    		if(s_pCurEdit!=null)
    			s_pCurEdit.closeIMEKeyboard();
    		break;
    	default:
    		Log.e("gbox3","OnIMEMsg kind err");
    		break;
    	}
    }
    
    
    /**
     * No reference to the scanner is kept here. SingleMediaScanner scans the file once it is
     * connected and disconnects when the scan completes.
     */
    public static void MediaScanner(String pathname){
    	Log.w("gbox3","MediaScanner "+pathname);
    	new SingleMediaScanner(pContext, pathname);
    }
    
    
    /**
     * Sends the type name of the active network and of the mobile network, such as "WIFI" and
     * "MOBILE". Each name is the empty string when that network is absent. mode is passed back
     * unchanged.
     */
    public static void GetNetStatus(int mode){
    	ConnectivityManager connectivityManager = (ConnectivityManager) pContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    	NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
    	NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
    	String s1=""; 
    	String s2 = ""; 
    	if (activeNetInfo != null){ 
    		s1 = activeNetInfo.getTypeName(); }
    	if (mobNetInfo != null){
    		s2 = mobNetInfo.getTypeName(); 
    	}
    	GBox3Lib.putNetStatus(mode, s1, s2);
    }
    
    /**
     * A value below 1 sets mOrientation to -1 and lets the sensor decide. A value of 1 locks
     * landscape. Any value above 1, for example 2, locks portrait.
     */
    public static void setOrientation(int org){
    	if(org<1) {
    		pGBox3.mOrientation = -1;
    		pGBox3.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    	}
    	else {
    		if(org>1) 
    			pGBox3.mOrientation=ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    		else
    			pGBox3.mOrientation=ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			pGBox3.setRequestedOrientation(pGBox3.mOrientation);
    	}
    }
    //------shareing to sina---------------
    private Oauth2AccessToken mAccessToken;  
    private WeiboAuth mWeiboAuth = null ;    
    
    /**
     * Carries the app key, redirect URL and scope of logWeiBo to startlogWeiBo.
     */
    public static class WeiBoMessage{
    	public String m_appkey;         
    	public String m_url;
    	public String m_scope; 
    }
    
    /**
     * Posts the request because the authorization flow is started from the handler's thread. The
     * outcome comes back through GBoxWbAuthListener.
     */
    static public void logWeiBo(String appkey, String url, String scope){
    	Message msg = new Message ();
    	msg.what = HANDLER_LOGWEIBO ;
    	WeiBoMessage pmsg = new WeiBoMessage();
    	pmsg.m_appkey = appkey ;
    	pmsg.m_url = url ;
    	pmsg.m_scope = scope;
    	msg.obj = pmsg;
    	handler.sendMessage( msg );
    }
    
    void startlogWeiBo(WeiBoMessage msg){
    	mWeiboAuth = new WeiboAuth( this,msg.m_appkey, msg.m_url , msg.m_scope );
	    // Starts the SDK authorization flow with a new listener for each login.
	    mWeiboAuth.anthorize( new GBoxWbAuthListener ());
    }  
    
    /**
     * Runs the Weibo post on its own thread so the network call stays off the UI thread. Every
     * field must be set before start(). The result is reported through putHttpRequestRet under
     * m_tag.
     */
    public static class ShareUploadThread extends Thread { 
    	public String m_token ;
    	public String m_text;
    	public String m_tag ;
    	public byte[] m_pic;
    	
    	public ShareUploadThread(){
    		m_pic = null ;
    	}
    	
    	@Override
    	public void run(){
    		Log.w("gbox3Act","OnShareSina");    		
    		try { 
    			WeiboParameters param = new WeiboParameters();
    			param.add("access_token",m_token);
    			param.add("status",m_text);
    			String retstr = null ;
    			// A picture of more than one byte is sent as the "pic" part to the upload
    			// endpoint. Otherwise only the status text goes to the update endpoint.
    			if(m_pic!=null && m_pic.length>1){
	    			
	    			retstr = HttpManager.uploadFile("https://api.weibo.com/2/statuses/upload.json","POST", param,"","pic",m_pic);
    			}
    			else
    				retstr = HttpManager.uploadFile("https://api.weibo.com/2/statuses/update.json","POST", param,"","pic",null);
    			// Any response returned by uploadFile is reported with code 200 and its text. An
    			// exception is reported with code 1 and its message.
    			GBox3Lib.putHttpRequestRet(200,m_tag,retstr);
    		 	}catch(Exception e){
    		 		e.printStackTrace();
    		 		GBox3Lib.putHttpRequestRet(1,m_tag,e.getMessage());    
    		 	}
    	}
    }
    
    /**
     * picdata must not be null, since its length is read. An empty array leaves m_pic null, and
     * the thread then posts text only.
     */
    static public void shareSina(String token,String tag,String text,byte[] picdata){
    	ShareUploadThread p = new ShareUploadThread();
    	p.m_token = token ;
    	p.m_text = text ;
    	p.m_tag = tag;
    	if(picdata.length>0)
    		p.m_pic = picdata;
    	p.start();
    }
    
    //---shareing to wx---
    private static IWXAPI wxApi = null ;
    
    /**
     * The first call creates the API object. Later calls unregister the current app before
     * registering the new appid. The result is always 1.
     */
    static public int InitWx(String appid){
    	if(wxApi==null)
    		wxApi = WXAPIFactory.createWXAPI(pContext, null);
    	else 
    		wxApi.unregisterApp();
		wxApi.registerApp(appid);
    	return 1;
    }
    
    /**
     * Returns 0 when InitWx has not run. picdata must hold an encoded image that BitmapFactory can
     * decode. The full bytes become the image data, and a 150 by 150 scaled copy becomes the
     * thumbnail. kind 1 selects the timeline scene and any other value the session scene.
     */
    static public int  shareWx(int kind,String tag,String text,byte[] picdata){
    	if(wxApi==null)
    		return 0;
		WXImageObject imgObj = new WXImageObject();		
		imgObj.imageData = picdata;		
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;
		
        Bitmap bmp = BitmapFactory.decodeByteArray(picdata, 0, picdata.length);							
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
		// The decoded bitmap is recycled once the scaled thumbnail exists.
		bmp.recycle();
		msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// tag becomes the transaction id of the request.
		req.transaction = tag ;
		req.message = msg;
		req.scene = kind==1?SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		wxApi.sendReq(req);
    	
    	return 1;
    }
    
    
    //---message service is a no-op----
    public static int StartMessageService(int mode,String svr,int port,String token){    		
    	return 1;
    } 
    
    public static void EndMessageService(){ 
    }
    
    
    //---get take photo---    
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data) {
		// Only a RESULT_OK result that carries data is handled; anything else, including a
		// cancelled pick, returns without a call to GBox3Lib.
		Log.w("onActivityResult","requestCode=" + requestCode + " resultCode="+resultCode);
		if (resultCode == RESULT_OK && data != null) {
			super.onActivityResult(requestCode,resultCode,data);
			if (requestCode == TAKEPHOTOIMG_RESULT||requestCode == PICKIMG_RESULT) {
				Bitmap bmp = null;
		        // A picked image is decoded from its content URI. A camera capture started without
		        // an output URI returns its bitmap in the "data" extra.
		        if (requestCode == PICKIMG_RESULT) {
		        	Uri uri = data.getData();
		        	try {
						ContentResolver cr = this.getContentResolver();
						InputStream in = cr.openInputStream(uri);
						bmp = BitmapFactory.decodeStream(in);
						in.close();
					} catch (IOException e) {							
						e.printStackTrace();
						return;
					}						
		        } else{
		        	Bundle bundle = data.getExtras();
					bmp = (Bitmap) bundle.get("data");											
				}
		        // the picked file may not decode as an image
		        if (bmp == null)
		        	return;
				Log.w("PickImage ret ","bmp width:" + bmp.getWidth() + ", height:"+ bmp.getHeight());
				// The buffer holds 4 bytes per pixel, which matches an ARGB_8888 bitmap. For
				// example, 640 by 480 needs 1228800 bytes. The raw pixels, not an encoded file,
				// are passed on with width and height.
				byte[] pixels = new byte[bmp.getWidth()*bmp.getHeight()*4];
				ByteBuffer buf = ByteBuffer.wrap(pixels);
				buf.order(ByteOrder.nativeOrder());
				bmp.copyPixelsToBuffer(buf);				
				GBox3Lib.putTakeImgData(bmp.getWidth(), bmp.getHeight(),pixels);
			}
		}
	}
	//--monity battery---
    private boolean batteryMonitored = false;
    
    /**
     * ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current state at
     * once. batteryMonitored records whether the receiver is registered.
     */
    public void MonityBattery(int ismon){
    	if(ismon>0){
    		IntentFilter filter = new IntentFilter();   
    		filter.addAction(Intent.ACTION_BATTERY_CHANGED);      
    		registerReceiver(mBroadcastReceiver, filter);
    		batteryMonitored = true;
    	}
    	else{
    		unregisterReceiver(mBroadcastReceiver); 
    		batteryMonitored = false;
    	}
    }
    
    /**
     * Turns each battery broadcast into a status string and sends it to PutDeviceParam with kind
     * 1.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {  
        // 当此应用程序接收到Intent#ACTION_BATTERY_CHANGED粘性广播时触发。!     
        public void onReceive(Context context, Intent intent) {        
        	if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)){      
        		int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);     
        		int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);     
        		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);     
        		int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);     
        		int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);     
        		int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);     
        		// Converts level to a percentage when the scale is something other than 100. For
        		// example, level 150 on scale 200 gives 75.
        		if (scale != 100 && scale>1)          
        			level = (level*100)/scale;        
        		// Status values: 2 charging, 1 discharging or not charging, 3 full, and 0 for any
        		// other status.
        		int gst = 0 ;
        		switch(status){
        		case BatteryManager.BATTERY_STATUS_CHARGING:
        			gst = 2 ;
        			break;
        		case BatteryManager.BATTERY_STATUS_DISCHARGING:
        			gst = 1 ;
        			break;
        		case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
        			gst = 1;//电池不基不充电 
        			break;
        		case BatteryManager.BATTERY_STATUS_FULL:
        			gst = 3 ;
        			break;
        		}
        		// The result looks like
        		// "status=2;level=75;plugged=1;voltage=4100;temperature=305".
        		String s = "status="+gst+";level="+level+";plugged="+plugged+";voltage="+voltage+";temperature="+temperature;
        		GBox3Lib.PutDeviceParam("Battery",1,s);
        	}
        }
	};    
    
    //----for handler
    public Handler m_handler = new Handler(){            
        // Runs each posted request on this Handler's thread. A what value with no case falls
        // through the switch and is dropped.
        public void handleMessage(Message msg) {                                                
            switch(msg.what)   
            {               
	        case 50:
	        	// arg1 above 0 starts monitoring; 0 or less stops it.
	        	MonityBattery(msg.arg1);	
	        	break;
	        case 51:
	        	MonitoySensor(msg.arg1);
	        	break;
            case(HANDLER_SHOW_EDITBOX_DIALOG):    	 
           	 OnPopEditBoxDialog( (EditBoxMessage) msg.obj );
           	 break;                
            case(HANDLER_OPENURL):
            	{
	            	Uri uri = Uri.parse((String) msg.obj);				           
	            	Intent intent = new Intent(Intent.ACTION_VIEW, uri);			
	            	// Prefers the stock browser component, and any handler of the URI where it is
	            	// not installed.
	            	intent.setClassName("com.android.browser",  
	            	 "com.android.browser.BrowserActivity");			
	            	if(intent.resolveActivityInfo(getPackageManager(), 0) == null)
	            		intent.setComponent(null);
	            	startActivity(intent); 
            	}
            	break;
            case(HANDLER_PICKIMG):					
            	Intent intent = new Intent(Intent.ACTION_GET_CONTENT);  						
            	intent.addCategory(Intent.CATEGORY_OPENABLE);  						
            	intent.setType("image/*");							
            	// The chosen image returns to onActivityResult under PICKIMG_RESULT.
            	startActivityForResult(Intent.createChooser(intent, "select image"), PICKIMG_RESULT);  
            	break;
            case(HANDLER_TAKEPHOTOIMG):
            	Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);							
    		    // The photo returns to onActivityResult under TAKEPHOTOIMG_RESULT.
    		    startActivityForResult(cameraintent, TAKEPHOTOIMG_RESULT); 
            	break;
            case(HANDLER_STARTCAMERA):
            	StartCap((cameraMessage)msg.obj);
            	break;
            case(HANDLER_IMEEDIT):
            	OnIMEMsg((IMEMessage)msg.obj);
            	break;
            case(HANDLER_LOGWEIBO):
            	startlogWeiBo((WeiBoMessage)msg.obj);
            	break;
            } 
        }  
    };    
    

    /**
     * Scans one file through a MediaScannerConnection. The scan can only start after the
     * connection callback arrives, and the connection is closed when that scan reports completion.
     */
    public static class SingleMediaScanner implements
            MediaScannerConnection.MediaScannerConnectionClient {

        private final String pathname;
        private MediaScannerConnection mMs;

        public SingleMediaScanner(Context context, String f) {
            pathname = f;
            mMs = new MediaScannerConnection(context, this);
            mMs.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            mMs.scanFile(pathname, null);
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            mMs.disconnect();
        }
    }
    
}
