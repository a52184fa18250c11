/*
 * Shows a one-time, full-screen guide of images in a dialog and records in the default
 * SharedPreferences when it has been seen, so it is skipped until the app's versionCode changes.
 * showAppGuideView checks the stored flags and a version_tips.txt text, then showGuide validates
 * the image set and posts a message to appGuideHandler, which builds the dialog and loads the
 * first image. Clicks and DPAD keys call singleClick, which advances the shared index through
 * setBtnResource. When no next image is left, the flag is written and the dialog is cancelled. A
 * second image set can be given for another orientation, and onConfigurationChanged swaps between
 * the two sets.
 */
package com.android.base.ui.guide;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.base.requestservice.util.SystemUtil;
import com.android.base.util.BitmapUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * 类描述：新手指导
 */
public class SingleGuideView {
	/**
	 * Written as "OK" once the guide is finished or cannot be shown. It is removed when the stored
	 * version code changes, so an upgrade shows the guide again.
	 */
	public static final String APP_FIRST_USE_SIGN_KEY="app_first_use_sign_key";
	
	private static final String APP_VERSION_CODE_KEY="app_version_code_key";
	
	private Context mContext=null;
	private SharedPreferences sharedPreferences=null;
	private Integer screenWidth=null; 
	private Integer screenHeight=null;
	private Integer[] imageResourceArray=null;
	private Rect[] imageRects=null;
	private Integer[] otherImageResourceArray=null;
	private Rect[] otherImageRects=null;
	/**
	 * -1 means only one image set is in use. This value is checked throughout to choose between
	 * single-set and two-set behaviour.
	 */
	private int otherOrientation=-1;
	private List<Bitmap> imageCaches=new ArrayList<Bitmap>();
	private FrameLayout showAppGuideMainLayout=null;
	private AlertDialog showAppGuideAlertDialog=null;
	ImageView showImageView=null;
	private Handler handler;
	/**
	 * Position in the current image set. It is shared by both orientation sets, so after a
	 * rotation the same position is shown from the other set.
	 */
	private int index=0;
	private Point curPoin=new Point();
	/**
	 * Requested orientation saved before showGuide locks the screen. It is restored on cancel only
	 * in single-set mode.
	 */
	private int previousOrientation=-1;
	private DialogInterface.OnCancelListener onCancelListener;
	private Bitmap bitmap;
	/**
	 * Static, so the tips text is read once per process and shared by every instance. Any
	 * non-empty content suppresses the guide while isCheckingRepeat is set.
	 */
	private static StringBuilder stringBuilder=new StringBuilder();
	
	//	Android系统的两种方向：时钟转动90度就是竖屏了(即屏幕的宽度小于高度)，逆时针转动90度就是横屏了(即屏幕宽度大于高度)

	
	/**
	 * 创建一个新手指导（且横、竖屏的引导图是一样的）
	 * @param context
	 * @param appGuideImageIds 图片的Id数组
	 */
	public SingleGuideView(Context context,Integer[] appGuideImageIds){
		this(context,appGuideImageIds,null,1);
	}
	
	/**
	 * 创建一个新手指导（且横、竖屏的引导图是一样的）
	 * @param context
	 * @param appGuideImageIds 图片的Id数组
	 * @param appGuideImageRects 跳转按钮的坐标
	 */
	public SingleGuideView(Context context,Integer[] appGuideImageIds,Rect[] appGuideImageRects){
		this(context,appGuideImageIds,appGuideImageRects,0);
	}
	
	/**
	 * 创建一个新手指导（且横、竖屏的引导图是一样的）
	 * @param context
	 * @param appGuideImageIds 图片的Id数组
	 * @param appGuideImageRects 跳转按钮的坐标
	 * @param orientation 引导图对应的屏幕方向
	 */
	public SingleGuideView(Context context,Integer[] appGuideImageIds,Rect[] appGuideImageRects,int orientation){
		// The context is later cast to Activity in showGuide and the handler, so it must be an
		// Activity.
		super();
		
		mContext=context;
		imageResourceArray=appGuideImageIds;
		imageRects=appGuideImageRects;
		this.orientation=orientation;
		
		WindowManager manager =(WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		Display display=manager.getDefaultDisplay();
		// Screen size is captured once here and later used as the dialog's window size. It is not
		// refreshed on rotation.
		screenWidth=display.getWidth();
		screenHeight=display.getHeight();
		
		sharedPreferences=PreferenceManager.getDefaultSharedPreferences(mContext);
		
	}
	
	/**
	 * 增加另一种竖屏或横屏的横竖屏切换时更换引导图
	 * @param oImageResourceArray 图片的Id数组
	 * @param oImageRects 跳转按钮的坐标
	 * @param oOrientation 屏幕方向
	 */
	public synchronized void addOrientation(Integer[] oImageResourceArray,Rect[] oImageRects,int oOrientation){
		// A set goes to the primary slot only while the primary orientation equals
		// otherOrientation. For example, after constructing with -1, a first call with orientation
		// 1 replaces the primary set (-1 == -1). A second call then fills the other slot, because
		// 1 != -1.
		if(orientation==otherOrientation){
			imageResourceArray=oImageResourceArray;
			imageRects=oImageRects;
			orientation=oOrientation;
		}else{
			otherImageResourceArray=oImageResourceArray;
			otherImageRects=oImageRects;
			otherOrientation=oOrientation;
		}
	}
	
	public void setOnCancelListiner(DialogInterface.OnCancelListener paramOnCancelListener){
		onCancelListener=paramOnCancelListener;
	}
	
	public void showAppGuideView(boolean isCheckingRepeat){
		// 记录程序版本
		if(isCheckingRepeat){
			// An empty default means no version has been recorded yet, which is treated as a first
			// launch.
			String tempValue=sharedPreferences.getString(APP_VERSION_CODE_KEY, "");
			
			try{
				PackageInfo packageInfo=mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
				String currentVersionCode=packageInfo.versionCode+"";
				
				// The version is stored and differs from the current one, so the first-use flag is
				// cleared and the guide shows again.
				if(tempValue!=null && !"".equals(tempValue) && !tempValue.equals(currentVersionCode)){
					// 升级程序
					SharedPreferences.Editor editor=sharedPreferences.edit();
					editor.remove(APP_FIRST_USE_SIGN_KEY);
					editor.putString(APP_VERSION_CODE_KEY, currentVersionCode);
					editor.commit();
					
				}else if(tempValue==null || "".equals(tempValue)){
					// 初次进入程序
					SharedPreferences.Editor editor=sharedPreferences.edit();
					editor.putString(APP_VERSION_CODE_KEY, currentVersionCode);
					editor.commit();
				}
			
			}catch(PackageManager.NameNotFoundException ex){
				ex.printStackTrace();
			}
			
			// With the version bookkeeping done, a non-blank flag means the guide was already
			// completed for this version.
			tempValue=sharedPreferences.getString(APP_FIRST_USE_SIGN_KEY, "");
			
			if(tempValue!=null && !"".equals(tempValue.trim())) return;
			
		}
		
		// 判断是否有version_tips.txt 文件
		if (isCheckingRepeat) {
			// The file is read only while the shared buffer is still empty. A read failure leaves
			// the buffer empty, which lets the guide show.
			if (TextUtils.isEmpty(stringBuilder.toString())) {
				try {

					BufferedReader ir = new BufferedReader(new InputStreamReader(
							SystemUtil.getInputStream("version_tips.txt", true)));
					String str = null;
					while ((str = ir.readLine()) != null) {
						stringBuilder.append(str + "\n");
					}
					ir.close();

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			if (TextUtils.isEmpty(stringBuilder.toString())) {
				showGuide();
			}
		} else {
			// Without checking, both the stored flags and the tips file are bypassed.
			showGuide();
		}
		
	}


	private void showGuide(){
		try{
			int curOrientation=((Activity)mContext).getResources().getConfiguration().orientation;
			
			// In two-set mode, the method returns only if the set matching the current orientation
			// is empty. If the current orientation matches neither set, it continues.
			if(otherOrientation!=-1){
				// 两个横竖屏，检查图片资源的有效性
				if(curOrientation==orientation){
					
					if(imageResourceArray==null || imageResourceArray.length==0){
						return;
					}
				}else if(curOrientation==otherOrientation){
					if(otherImageResourceArray==null || otherImageResourceArray.length==0){
						return;
					}
				}
				
			}else{
				
				if(imageResourceArray==null || imageResourceArray.length==0){
					return;
				}else{
					// In single-set mode, the screen is forced to the guide's orientation, and the
					// previous request is kept for restoring on cancel.
					if(orientation!=-1){
						// 需要切换横竖屏
						previousOrientation=((Activity)mContext).getRequestedOrientation();
						((Activity)mContext).setRequestedOrientation(orientation);
					}
				}
				
			}
			
			showAppGuideMainLayout=new FrameLayout(mContext);
			
			showImageView=new ImageView(mContext);
			showImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			showImageView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			showImageView.setOnClickListener(onClickListener);
			
			// Building the dialog is deferred by 10 ms through the handler rather than done
			// inline.
			Message message=new Message();
			message.what=0;
			appGuideHandler.sendMessageDelayed(message, 10);
			
		}catch(Exception ex){
			ex.printStackTrace();
		}finally{
			// The layout stays null after an early return or an exception before it is created.
			// The flag is then set so the guide is not attempted again.
			if(showAppGuideMainLayout==null){
				// 设置APP第一次进入的签名
				SharedPreferences.Editor editor=sharedPreferences.edit();
				editor.putString(APP_FIRST_USE_SIGN_KEY, "OK");
				editor.commit();
			}
		}
		
	}
	
	private View.OnClickListener onClickListener=new View.OnClickListener(){

		public void onClick(View view) {
			// A false return means the last image was already showing, so this click finishes the
			// guide.
			if(!singleClick()){
				// 设置APP第一次进入的签名
				SharedPreferences.Editor editor=sharedPreferences.edit();
				editor.putString(APP_FIRST_USE_SIGN_KEY, "OK");
				editor.commit();
				
				showAppGuideAlertDialog.cancel();
				System.gc();
			}			
		}
		
	};
	
	private Handler appGuideHandler=new Handler(new Handler.Callback(){

		public boolean handleMessage(Message message) {
			
			switch(message.what){
			case 0:{
				// This guard stops a second post from stacking a new dialog on a visible one.
				if((showAppGuideAlertDialog!=null && showAppGuideAlertDialog.isShowing()) || showImageView==null){
					return false;
				}
				
				showAppGuideMainLayout.addView(showImageView, 
						new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
				
				showAppGuideMainLayout.setFocusable(true);
				showAppGuideMainLayout.setFocusableInTouchMode(true);
				
				int curOrientation=((Activity)mContext).getResources().getConfiguration().orientation;
				
				// Each show restarts at the first image of the set that fits the current
				// orientation.
				index=0;
				if(otherOrientation==-1){
					setBtnResource(0,imageResourceArray.length, imageResourceArray,imageRects);
				}else{// 两个横竖屏，检查图片资源的有效性
					if(curOrientation==orientation){
						setBtnResource(0,imageResourceArray.length, imageResourceArray,imageRects);
					}else if(curOrientation==otherOrientation){
						setBtnResource(0,otherImageResourceArray.length, otherImageResourceArray,otherImageRects);
					}
				}
				
				showAppGuideAlertDialog=new AlertDialog.Builder(mContext).create();
				
				WindowManager.LayoutParams params = showAppGuideAlertDialog.getWindow().getAttributes();  
		        params.width = screenWidth;  
		        params.height = screenHeight;//这里可以按需要获取具体屏幕宽高
		        params.gravity = Gravity.CENTER;
		        showAppGuideAlertDialog.getWindow().setAttributes(params);
		        showAppGuideAlertDialog.show();
				params.alpha = 0f;
				params.dimAmount = 0f;
				// The content is replaced after show(), so the full-screen image layout takes the
				// dialog's place.
				showAppGuideAlertDialog.getWindow().setContentView(showAppGuideMainLayout,
						   new FrameLayout.LayoutParams(
						    FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
				
				// Not cancelable, so touches outside do nothing. The Back key still cancels
				// through the key listener below, without writing the first-use flag.
				showAppGuideAlertDialog.setCancelable(false);
				
				showAppGuideAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener(){

					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						System.err.println("onKey: "+dialog+" keyCode: "+keyCode+" event: "+event);
						if(event.getAction()==KeyEvent.ACTION_DOWN){
							if(keyCode==KeyEvent.KEYCODE_BACK){
								if(showAppGuideAlertDialog!=null)
									showAppGuideAlertDialog.cancel();
							}else if(keyCode==KeyEvent.KEYCODE_DPAD_CENTER || keyCode==KeyEvent.KEYCODE_DPAD_RIGHT || keyCode==KeyEvent.KEYCODE_ENTER){
								// 无论点击的是那个按钮都是跳转
								if(singleClick()){
									// The event is consumed only when the guide moved to another
									// image. On the last image, processing falls through to
									// finish.
									return true;
								}
								
								// 设置APP第一次进入的签名
								SharedPreferences.Editor editor=sharedPreferences.edit();
								editor.putString(APP_FIRST_USE_SIGN_KEY, "OK");
								editor.commit();
								
								if(showAppGuideAlertDialog!=null)
									showAppGuideAlertDialog.cancel();
								
							}
							
						}
						
						return false;
					}
					
				});
				
				showAppGuideAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){

					public void onCancel(DialogInterface dialog) {
						if(onCancelListener!=null)
							onCancelListener.onCancel(dialog);
						
						System.out.println("showAppGuideAlertDialog.setOnCancelListener");
						
						// Restores the orientation only where showGuide changed it: single-set
						// mode with an orientation other than -1.
						if(otherOrientation==-1 && orientation!=-1){// 退出时还原原来的屏幕方向
							((Activity)mContext).setRequestedOrientation(previousOrientation);
						}
						
					}
					
				});
				
	        }
			break;
			
			}
			
			return false;
		}
		
	});
	
	private int orientation;
	
	/**
	 * Returns true when it moved to the next image of the set for the current orientation. For
	 * example, with 3 images and index 2, 2+1<3 fails, so it returns false and the caller ends the
	 * guide.
	 */
	private boolean singleClick(){
		boolean routing=false;
		
		int curOrientation=((Activity)mContext).getResources().getConfiguration().orientation;
		
		if(otherOrientation==-1){
			if(index+1<imageResourceArray.length){
				setBtnResource(++index,imageResourceArray.length, imageResourceArray,imageRects);
				routing=true;
			}
		}else{// 两个横竖屏，检查图片资源的有效性
			if(curOrientation==orientation){
				if(index+1<imageResourceArray.length){
					setBtnResource(++index,imageResourceArray.length, imageResourceArray,imageRects);
					routing=true;
				}
			}else if(curOrientation==otherOrientation){
				if(index+1<otherImageResourceArray.length){
					setBtnResource(++index,otherImageResourceArray.length, otherImageResourceArray,otherImageRects);
					routing=true;
				}
			}
		}
		
		return routing;
	}
	
	/**
	 * 设置图片资源
	 * @param index 需要显示的图片索引
	 * @param totalLength 图片集合中图片的数量 
	 * @param appGuideImageIds 图片资源集合 
	 * @param appGuideImageRects 选择按钮的坐标集合
	 */
	private void setBtnResource(int index,int totalLength,Integer[] appGuideImageIds,Rect[] appGuideImageRects){
		if(showImageView!=null){
			// 当前状态的引导Rect（未传入坐标时为空）
			Rect rect = appGuideImageRects != null ? appGuideImageRects[index] : null;
			// The old bitmap is kept until the new one is on the view, and only then recycled.
			Bitmap tempBitmap=bitmap;

            bitmap=BitmapFactory.decodeResource(
            		mContext.getResources(),appGuideImageIds[index]);
            int[] displaySize = SystemUtil.getDisplaySize(mContext);
            if(null == displaySize){
            	// Fallback size for when SystemUtil cannot report the display size.
            	displaySize = new int[]{1024, 720};
            }
            if(null != bitmap) {
	            // The decoded image is scaled to the display size before being shown. If decoding
	            // fails, the previous image stays visible.
	            bitmap = BitmapUtil.bitmapRoomBoth(bitmap, displaySize[0], displaySize[1]);
	            showImageView.setScaleType(ImageView.ScaleType.FIT_XY);
	            showImageView.setImageBitmap(bitmap);
            }
			
			if(tempBitmap!=null){
				tempBitmap.recycle();
			}

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if(rect != null){
                layoutParams.setMargins(rect.left , rect.top, 0, 0);
            }
		}
		
	}
	
	public boolean isAppGuideShow(){
		return showAppGuideAlertDialog!=null && showAppGuideAlertDialog.isShowing();
	}

    /**
     * 屏幕旋转时刻，为了让引导图也能适应屏幕旋转，这里重新加载引导图
     * @param newConfig
     */
    public void onConfigurationChanged(Configuration newConfig){
        // Only two-set mode reacts to rotation. The host Activity must forward its own
        // onConfigurationChanged here.
        int curOrientation=newConfig.orientation;
        if(otherOrientation!=-1){
            if(curOrientation==orientation){
                // The bounds check covers sets of different lengths. For example, index 4 with a
                // 3-image set leaves the current image in place.
                if(index<imageResourceArray.length){
                    setBtnResource(index,imageResourceArray.length, imageResourceArray,imageRects);
                }
            }else if(curOrientation==otherOrientation){
                if(index<otherImageResourceArray.length){
                    setBtnResource(index,otherImageResourceArray.length, otherImageResourceArray,otherImageRects);
                }
            }
        }
    }

}
