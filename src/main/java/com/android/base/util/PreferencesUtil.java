package com.android.base.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.android.base.requestservice.data.DeviceData;

/**
 * 功能描述 ：SharedPreferences 保存数据的公共方法
 *          设置SharedPreferences [注意]如果在整个Application初始时，设置了SharedPreferences的
 *          名字和操作的权限级别，那么下面的保存方法即可以不调用initContext()方法，如果不是则需要
 *          保存之前调用 initContext() 方法
 */

public class PreferencesUtil {
	//config[config file name] 
	private static String SHARED_PREFERENCES = "common_config";
	//操作该文件的模式 私有      android 2.3以下 可以用MODE_PRIVATE和MODE_WORLD_READABLE
	//						android 2.3以上以至及以上的操作只能使用MODE_PRIVATE,
	//					                                    如果是要跨包操作只能使用MODE_MULTI_PROCESS(但是由于大量的兼容性问题建议尽量避免使用2.3以上的跨包操作)
	private static int SHARED_MODEL = Context.MODE_PRIVATE;
	
	/**
	 * This is opened once and then shared by every put and get. After it is set, any Context
	 * passed to those calls is ignored. Only initContext replaces it, and only initContext picks
	 * up a later change of name or mode.
	 */
	private static SharedPreferences config = null;
	
	/**
	 * 初始化 SharedPreferences for config <br>
	 * 必须保证在应用程序生命周期中使用Context生命周期较长的Context,避免
	 * 在使用时已经产生一个空指针
	 * @param mContext        
	 * 使用Context生命周期较长的Context<br>
	 * eg:<br>
	 * Activity:ApplicationContext            
	 * Service:this         
	 * BroadcastReceiver:ApplicationContext     
	 * <br><br>
	 * 
	 */
	public static void initContext(Context mContext){
		// This replaces any config opened earlier, using the name and mode current at this moment.
		config = mContext.getSharedPreferences(SHARED_PREFERENCES, SHARED_MODEL);
	}
	
	/**
	 * 初始化 SharedPreferences for config   <br>
	 * 必须保证在应用程序生命周期中使用Context生命周期较长的Context,避免
	 * 在使用时已经产生一个空指针
	 * @param mContext   
	 * 使用Context生命周期较长的Context<br>
	 * eg:<br>
	 * Activity:ApplicationContext            
	 * Service:this         
	 * BroadcastReceiver:ApplicationContext     
	 * <br><br>
	 * @param preferencesName
	 * SharedPreferences配置文件名称<br>
	 * <br><br>
	 * 
	 */
	public static void initContext(Context mContext,String preferencesName){
		// The name and mode must be assigned before initContext(mContext), because that call reads
		// both static fields. The new values also stay in effect for saveServerDate(Context, long)
		// and getServerDate.
		SHARED_PREFERENCES = preferencesName;
		// This takes the mode named in the inline note when SDK_INT is 9 or higher, and
		// MODE_PRIVATE below that.
		SHARED_MODEL = Build.VERSION.SDK_INT >= 9 ? (4 /*Context.MODE_MULTI_PROCESS*/)  : Context.MODE_PRIVATE;
		initContext(mContext);
	}
	
	/**
	 * 初始化 SharedPreferences for config   <br>
	 * 必须保证在应用程序生命周期中使用Context生命周期较长的Context,避免
	 * 在使用时已经产生一个空指针
	 * @param mContext  
	 * 使用Context生命周期较长的Context<br>
	 * eg:<br>
	 * Activity:ApplicationContext            
	 * Service:this         
	 * BroadcastReceiver:ApplicationContext     
	 * <br><br>
	 * @param preferencesName
	 * SharedPreferences配置文件名称<br>
	 * <br><br>
	 * @param model
	 * SharedPreferences的操作权限<br>
	 */
	public static void initContext(Context mContext,String preferencesName,int model){
		SHARED_PREFERENCES = preferencesName;
		// The mode is stored as given, with no check.
		SHARED_MODEL = model;
		initContext(mContext);
	}
	
	
	/**
	 * 保存数据到SharedPreferences(自动保存)<br>
	 * 此方法存储的目标数据为config<br>
	 * 如果不设置默认config为common_config<br>
	 * PreferencesUtil.initContext(Context , String) <br><br>
	 * 
	 * value的类型只能是以下类型<br>
	 * <font color="#FF0000">String</font><br>
	 * <font color="#FF0000">Long</font><br>
	 * <font color="#FF0000">Int</font><br>
	 * <font color="#FF0000">Float</font><br>
	 * <font color="#FF0000">Boolean</font><br>
	 * <br><br>
	 * <font color="#FF0000">如果在整个Application初始时，设置了SharedPreferences的名字和
	 * 操作的权限级别，那么此方法即可以不调用initContext()方法，如果不是则需要保存之前
	 * 调用 initContext() 方法</font><br><br>
	 * 
	 * @param key 
	 * 存储到SharedPreferences的Key值<br>
	 * @param value  
	 * 存储到SharedPreferences的Value值<br>
	 * <br><br>
	 * 
	 */
	public static void putValue(Context c,String key,Object value){			
		// c is used only if config has not been opened yet.
		storeSharedPreferences(c,key,value);
	}	
	
	/**
	 * 保存数据到SharedPreferences(自动保存)<br>
	 * 此方法存储的目标数据为config<br>
	 * 如果不设置默认config为common_config<br>
	 * PreferencesUtil.initContext(Context , String) <br><br>
	 * 
	 * value的类型只能是以下类型<br>
	 * <font color="#FF0000">String</font><br>
	 * <font color="#FF0000">Long</font><br>
	 * <font color="#FF0000">Int</font><br>
	 * <font color="#FF0000">Float</font><br>
	 * <font color="#FF0000">Boolean</font><br>
	 * <br><br>
	 * <font color="#FF0000">如果在整个Application初始时，设置了SharedPreferences的名字和
	 * 操作的权限级别，那么此方法即可以不调用initContext()方法，如果不是则需要保存之前
	 * 调用 initContext() 方法</font><br><br>
	 * 
	 * @param key 
	 * 存储到SharedPreferences的Key值<br>
	 * @param value  
	 * 存储到SharedPreferences的Value值<br>
	 * <br><br>
	 * 
	 */
	public static void putValue(String key,Object value){			
		// This works only if config was opened earlier. Otherwise it throws NullPointerException.
		storeSharedPreferences(null, key, value);
	}
	
	
	/**
	 * 保存数据到SharedPreferences(自动保存)<br>
	 * 此方法存储的目标数据为config<br>
	 * 如果不设置默认config为common_config<br>
	 * 此方法专门用于Long类型的存储<br>
	 * eg:<br>
	 * 主要是因为在调用 putValue(key,0)时，系统自动识别的类型是
	 * Int 而不是Long,在存储时就会产生类型不兼容的异常<br>
	 * PreferencesUtil.initContext(Context , String)<br><br>
	 * 
	 * value的类型只能是Long类型<br><br>
	 * 
	 * @param key 
	 * 存储到SharedPreferences的Key值<br>
	 * @param value  
	 * 存储到SharedPreferences的Value值<br>
	 * <br><br>
	 * 
	 */
	public static void putLong(String key,Object value){
		//获取Editor
		SharedPreferences.Editor configEditor = config.edit();
		//得到Editor后，写入需要保存的数据
		configEditor.putLong(key, ((Number)value).longValue());
		//提交改变保存数据
		configEditor.commit();
	}
	
	/**
	 * 具体实现的存储方法 按照value的类型分类进行存储<br>
	 * 此方法存储的目标数据为config<br>
	 * 如果不设置默认config为common_config<br>
	 * PreferencesUtil.initContext(Context , String) <br><br>
	 * 
	 * @param key
	 * 存储到SharedPreferences的Key值<br>
	 * @param value
	 * 存储到SharedPreferences的Value值<br>
	 * value的类型只能是以下类型<br>
	 * <font color="#FF0000">String</font><br>
	 * <font color="#FF0000">Long</font><br>
	 * <font color="#FF0000">Int</font><br>
	 * <font color="#FF0000">Float</font><br>
	 * <font color="#FF0000">Boolean</font><br>
	 * <br><br>
	 * 
	 */
	public static void storeSharedPreferences(Context c,String key,Object value){
		
		// Without an open config, a Context is required. When both are null this throws before
		// anything is written. When config is already open, c is not used.
		if(config==null && c==null){
			throw new NullPointerException("SharedPreferences is null!");
		}
		
		if(config==null){
			config = c.getSharedPreferences(SHARED_PREFERENCES, SHARED_MODEL);
		}
		
		//获取Editor
		SharedPreferences.Editor configEditor = config.edit();
		//得到Editor后，写入需要保存的数据
		if(value instanceof String){
			// The instanceof order decides the stored type. A literal 0 boxes to Integer and is
			// stored with putInt, and a later getLong on that key throws ClassCastException. Use
			// putLong or 0L for long values. A null value matches no branch and ends in the
			// IllegalArgumentException below, as do Double and Short.
			configEditor.putString(key, (String)value);
		}else if(value instanceof Long){
			configEditor.putLong(key, (Long)value);
		}else if(value instanceof Integer){
			configEditor.putInt(key, (Integer)value);
		}else if(value instanceof Float){
			configEditor.putFloat(key, (Float)value);
		}else if(value instanceof Boolean){
			configEditor.putBoolean(key, (Boolean)value);
		}else{
			throw new IllegalArgumentException("value's type invalid!");
		}
		
		//提交改变保存数据
		configEditor.commit();
		
	}
	
	
	//================================get=====Value===By===Key======================
	/**
	 * 获取SharedPreferences保存的Long类型数据<br>
	 * 此方法读取的目标数据为config<br>
	 * 如果不设置默认config为common_config<br>
	 * PreferencesUtil.initContext(Context , String)
	 * <br><br>
	 * 
	 * @param c 
	 * 因SharedPreferences保存时需要Context，因此在读取时决定还是加上以防未初始化时引发的空指针问题<br>
	 * @param key 
	 * SharedPreferences中Value值的key<br>
	 * @return key对应的Long类型的Value值<br>
	 * @throws ClassCastException 当key对应的Value值和设置的默认值的类型不一致时产生此异常<br>
	 * <br><br>
	 * 
	 */
	public static Long getLong(Context c,String key,Long defValue){
		// defValue is unboxed for the read, so a null default throws NullPointerException.
		return (Long)getValue(c, key, defValue, Long.class);
	}
	
	/**
	 * 获取SharedPreferences保存的Long类型数据<br>
	 * 此方法读取的目标数据为config<br>
	 * 如果不设置默认config为common_config<br>
	 * PreferencesUtil.initContext(Context , String)
	 * <br><br>
	 * 
	 * @param c 
	 * 因SharedPreferences保存时需要Context，因此在读取时决定还是加上以防未初始化时引发的空指针问题<br>
	 * @param key 
	 * SharedPreferences中Value值的key<br>
	 * @return key对应的Long类型的Value值<br>
	 * @throws ClassCastException 当key对应的Value值和设置的默认值的类型不一致时产生此异常<br>
	 * <br><br>
	 * 
	 */
	public static Long getLong(Context c,String key){
		return (Long)getValue(c, key, 0L, Long.class);
	}
	
	/**
	 * 获取SharedPreferences保存的String类型数据<br>
	 * 此方法读取的目标数据为config<br>
	 * 如果不设置默认config为common_config<br>
	 * PreferencesUtil.initContext(Context , String)
	 * <br><br>
	 * 
	 * @param c 
	 * 因SharedPreferences保存时需要Context，因此在读取时决定还是加上以防未初始化时引发的空指针问题<br>
	 * @param key 
	 * SharedPreferences中Value值的key<br>
	 * @return key对应的String类型的Value值<br>
	 * @throws ClassCastException 当key对应的Value值和设置的默认值的类型不一致时产生此异常<br>
	 * <br><br>
	 * 
	 */
	public static String getString(Context c,String key,String defValue){
		// A null default is passed through, so a missing key returns null here.
		return (String)getValue(c, key, defValue, String.class);
	}
	
	/**
	 * 获取SharedPreferences保存的String类型数据<br>
	 * 此方法读取的目标数据为config<br>
	 * 如果不设置默认config为common_config<br>
	 * PreferencesUtil.initContext(Context , String)
	 * <br><br>
	 * 
	 * @param c  
	 * 因SharedPreferences保存时需要Context，因此在读取时决定还是加上以防未初始化时引发的空指针问题<br>
	 * @param key 
	 * SharedPreferences中Value值的key<br>
	 * @return key对应的String类型的Value值<br>
	 * @throws ClassCastException 当key对应的Value值和设置的默认值的类型不一致时产生此异常<br>
	 * <br><br>
	 * 
	 */
	public static String getString(Context c,String key){
		// A missing key yields an empty string, not null.
		return (String)getValue(c, key,"",String.class);
	}
	
	/**
	 * 获取SharedPreferences保存的Int类型数据<br>
	 * 此方法读取的目标数据为config<br>
	 * 如果不设置默认config为common_config<br>
	 * PreferencesUtil.initContext(Context , String)
	 * <br><br>
	 * 
	 * @param c    
	 * 因SharedPreferences保存时需要Context，因此在读取时决定还是加上以防未初始化时引发的空指针问题<br>
	 * @param key 
	 * SharedPreferences中Value值的key<br>
	 * @return key对应的Int类型的Value值<br>
	 * @throws ClassCastException 当key对应的Value值和设置的默认值的类型不一致时产生此异常<br>
	 * <br><br>
	 * 
	 */
	public static int getInt(Context c,String key,int defValue){
		return (Integer)getValue(c, key, defValue, Integer.class);
	}
	
	
	/**
	 * 获取SharedPreferences保存的Int类型数据<br>
	 * 此方法读取的目标数据为config<br>
	 * 如果不设置默认config为common_config<br>
	 * PreferencesUtil.initContext(Context , String)
	 * <br><br>
	 * 
	 * @param c    
	 * 因SharedPreferences保存时需要Context，因此在读取时决定还是加上以防未初始化时引发的空指针问题<br>
	 * @param key 
	 * SharedPreferences中Value值的key<br>
	 * @return key对应的Int类型的Value值<br>
	 * @throws ClassCastException 当key对应的Value值和设置的默认值的类型不一致时产生此异常<br>
	 * <br><br>
	 * 
	 */
	public static int getInt(Context c,String key){
		return (Integer)getValue(c, key, 0, Integer.class);
	}
	
	
	/**
	 * 获取SharedPreferences保存的Float类型数据<br>
	 * 此方法读取的目标数据为config<br>
	 * 如果不设置默认config为common_config<br>
	 * PreferencesUtil.initContext(Context , String) 
	 * <br><br>
	 * 
	 * @param c 
	 * 因SharedPreferences保存时需要Context，因此在读取时决定还是加上以防未初始化时引发的空指针问题<br>
	 * @param key 
	 * SharedPreferences中Value值的key<br>
	 * @return key对应的Float类型的Value值<br>
	 * @throws ClassCastException 当key对应的Value值和设置的默认值的类型不一致时产生此异常<br>
	 * <br><br>
	 * 
	 */
	public static float getFloat(Context c,String key,float defValue){
		return (Float)getValue(c, key, defValue, Float.class);
	}
	
	
	/**
	 * 获取SharedPreferences保存的Float类型数据<br>
	 * 此方法读取的目标数据为config<br>
	 * 如果不设置默认config为common_config<br>
	 * PreferencesUtil.initContext(Context , String) 
	 * <br><br>
	 * 
	 * @param c    
	 * 因SharedPreferences保存时需要Context，因此在读取时决定还是加上以防未初始化时引发的空指针问题<br>
	 * @param key 
	 * SharedPreferences中Value值的key<br>
	 * @return key对应的Float类型的Value值<br>
	 * @throws ClassCastException 当key对应的Value值和设置的默认值的类型不一致时产生此异常<br>
	 * <br><br>
	 * 
	 */
	public static float getFloat(Context c,String key){
		return (Float)getValue(c, key,0f,Float.class);
	}
	
	
	/**
	 * 获取SharedPreferences保存的Boolean类型数据<br>
	 * 此方法读取的目标数据为config<br>
	 * 如果不设置默认config为common_config<br>
	 * PreferencesUtil.initContext(Context , String) 
	 * <br><br>
	 * 
	 * @param c 
	 * 因SharedPreferences保存时需要Context，因此在读取时决定还是加上以防未初始化时引发的空指针问题<br>
	 * @param key 
	 * SharedPreferences中Value值的key<br>
	 * @return key对应的Boolean类型的Value值<br>
	 * @throws ClassCastException 当key对应的Value值和设置的默认值的类型不一致时产生此异常<br>
	 * <br><br>
	 * 
	 */
	public static boolean getBoolean(Context c,String key,boolean defValue){
		return (Boolean)getValue(c, key, defValue, Boolean.class);
	}
	
	/**
	 * 获取SharedPreferences保存的Boolean类型数据<br>
	 * 此方法读取的目标数据为config<br>
	 * 如果不设置默认config为common_config<br>
	 * PreferencesUtil.initContext(Context , String) 
	 * <br><br>
	 * 
	 * @param c    
	 * 因SharedPreferences保存时需要Context，因此在读取时决定还是加上以防未初始化时引发的空指针问题<br>
	 * @param key 
	 * SharedPreferences中Value值的key<br>
	 * @return key对应的Boolean类型的Value值<br>
	 * @throws ClassCastException 当key对应的Value值和设置的默认值的类型不一致时产生此异常<br>
	 * <br><br>
	 * 
	 */
	public static boolean getBoolean(Context c,String key){
		return (Boolean)getValue(c, key, false,Boolean.class);
	}
	
	//=============================================================================
	//=============================================================================
	/**
	 * 获取SharedPreferences保存的Long类型数据<br>
	 * 此方法读取的目标数据为config<br>
	 * 如果不设置默认config为common_config<br>
	 * PreferencesUtil.initContext(Context , String)
	 * <br><br>
	 * 
	 * @param key 
	 * SharedPreferences中Value值的key<br>
	 * @return key对应的Long类型的Value值<br>
	 * @throws ClassCastException 当key对应的Value值和设置的默认值的类型不一致时产生此异常<br>
	 * <br><br>
	 * 
	 */
	public static Long getLong(String key,Long defValue){
		return (Long)getValue(null, key, defValue, Long.class);
	}
	
	/**
	 * 获取SharedPreferences保存的Long类型数据<br>
	 * 此方法读取的目标数据为config<br>
	 * 如果不设置默认config为common_config<br>
	 * PreferencesUtil.initContext(Context , String)
	 * <br><br>
	 * 
	 * @param key 
	 * SharedPreferences中Value值的key<br>
	 * @return key对应的Long类型的Value值<br>
	 * @throws ClassCastException 当key对应的Value值和设置的默认值的类型不一致时产生此异常<br>
	 * <br><br>
	 * 
	 */
	public static Long getLong(String key){
		return (Long)getValue(null, key, 0L, Long.class);
	}
	
	/**
	 * 获取SharedPreferences保存的String类型数据<br>
	 * 此方法读取的目标数据为config<br>
	 * 如果不设置默认config为common_config<br>
	 * PreferencesUtil.initContext(Context , String)
	 * <br><br>
	 * 
	 * @param key 
	 * SharedPreferences中Value值的key<br>
	 * @return key对应的String类型的Value值<br>
	 * @throws ClassCastException 当key对应的Value值和设置的默认值的类型不一致时产生此异常<br>
	 * <br><br>
	 * 
	 */
	public static String getString(String key,String defValue){
		return (String)getValue(null, key, defValue, String.class);
	}
	
	/**
	 * 获取SharedPreferences保存的String类型数据<br>
	 * 此方法读取的目标数据为config<br>
	 * 如果不设置默认config为common_config<br>
	 * PreferencesUtil.initContext(Context , String)
	 * <br><br>
	 * 
	 * @param key 
	 * SharedPreferences中Value值的key<br>
	 * @return key对应的String类型的Value值<br>
	 * @throws ClassCastException 当key对应的Value值和设置的默认值的类型不一致时产生此异常<br>
	 * <br><br>
	 * 
	 */
	public static String getString(String key){
		return (String)getValue(null, key,"",String.class);
	}
	
	/**
	 * 获取SharedPreferences保存的Int类型数据<br>
	 * 此方法读取的目标数据为config<br>
	 * 如果不设置默认config为common_config<br>
	 * PreferencesUtil.initContext(Context , String)
	 * <br><br>
	 * 
	 * @param key 
	 * SharedPreferences中Value值的key<br>
	 * @return key对应的Int类型的Value值<br>
	 * @throws ClassCastException 当key对应的Value值和设置的默认值的类型不一致时产生此异常<br>
	 * <br><br>
	 * 
	 */
	public static int getInt(String key,int defValue){
		return (Integer)getValue(null, key, defValue, Integer.class);
	}
	
	
	/**
	 * 获取SharedPreferences保存的Int类型数据<br>
	 * 此方法读取的目标数据为config<br>
	 * 如果不设置默认config为common_config<br>
	 * PreferencesUtil.initContext(Context , String)
	 * <br><br>
	 * 
	 * @param key 
	 * SharedPreferences中Value值的key<br>
	 * @return key对应的Int类型的Value值<br>
	 * @throws ClassCastException 当key对应的Value值和设置的默认值的类型不一致时产生此异常<br>
	 * <br><br>
	 * 
	 */
	public static int getInt(String key){
		// int.class takes the direct-return branch of getValue. It calls the same getInt, so the
		// result matches the Integer.class overloads.
		return (Integer)getValue(null, key, 0, int.class);
	}
	
	
	/**
	 * 获取SharedPreferences保存的Float类型数据<br>
	 * 此方法读取的目标数据为config<br>
	 * 如果不设置默认config为common_config<br>
	 * PreferencesUtil.initContext(Context , String) 
	 * <br><br>
	 * 
	 * @param key 
	 * SharedPreferences中Value值的key<br>
	 * @return key对应的Float类型的Value值<br>
	 * @throws ClassCastException 当key对应的Value值和设置的默认值的类型不一致时产生此异常<br>
	 * <br><br>
	 * 
	 */
	public static float getFloat(String key,float defValue){
		return (Float)getValue(null, key, defValue, Float.class);
	}
	
	
	/**
	 * 获取SharedPreferences保存的Float类型数据<br>
	 * 此方法读取的目标数据为config<br>
	 * 如果不设置默认config为common_config<br>
	 * PreferencesUtil.initContext(Context , String) 
	 * <br><br>
	 * 
	 * @param key 
	 * SharedPreferences中Value值的key<br>
	 * @return key对应的Float类型的Value值<br>
	 * @throws ClassCastException 当key对应的Value值和设置的默认值的类型不一致时产生此异常<br>
	 * <br><br>
	 * 
	 */
	public static float getFloat(String key){
		return (Float)getValue(null, key,0f,Float.class);
	}
	
	
	/**
	 * 获取SharedPreferences保存的Boolean类型数据<br>
	 * 此方法读取的目标数据为config<br>
	 * 如果不设置默认config为common_config<br>
	 * PreferencesUtil.initContext(Context , String) 
	 * <br><br>
	 * 
	 * @param key 
	 * SharedPreferences中Value值的key<br>
	 * @return key对应的Boolean类型的Value值<br>
	 * @throws ClassCastException 当key对应的Value值和设置的默认值的类型不一致时产生此异常<br>
	 * <br><br>
	 * 
	 */
	public static boolean getBoolean(String key,boolean defValue){
		return (Boolean)getValue(null, key, defValue, Boolean.class);
	}
	
	/**
	 * 获取SharedPreferences保存的Boolean类型数据<br>
	 * 此方法读取的目标数据为config<br>
	 * 如果不设置默认config为common_config<br>
	 * PreferencesUtil.initContext(Context , String) 
	 * <br><br>
	 * 
	 * @param key 
	 * SharedPreferences中Value值的key<br>
	 * @return key对应的Boolean类型的Value值<br>
	 * @throws ClassCastException 当key对应的Value值和设置的默认值的类型不一致时产生此异常<br>
	 * <br><br>
	 * 
	 */
	public static boolean getBoolean(String key){
		return (Boolean)getValue(null, key, false,Boolean.class);
	}
	//============================Value===End===================
	
	/**
	 * 具体实现的读取方法 按照clazz指定的类型分类进行读取<br>
	 * 此方法读取的目标数据为config<br>
	 * 如果不设置默认config为common_config<br>
	 * PreferencesUtil.initContext(Context , String) <br><br>
	 * 
	 * @param c 
	 * 因SharedPreferences保存时需要Context，因此在读取时决定还是加上以防未初始化时引发的空指针问题<br>
	 * @param key 
	 * SharedPreferences中Value值的key<br>
	 * @param defValue 
	 * 设置的默认值，默认值的类型只能是以下类型<br>
	 * <font color="#FF0000">String</font><br>
	 * <font color="#FF0000">Long</font><br>
	 * <font color="#FF0000">Int</font><br>
	 * <font color="#FF0000">Float</font><br>
	 * <font color="#FF0000">Boolean</font><br>
	 * @return key对应的Value值<br>
	 * @throws ClassCastException 当key对应的Value值和设置的默认值的类型不一致时产生此异常<br>
	 * <br><br>
	 * 
	 */
	public static Object getValue(Context c ,String key,Object defValue,Class clazz){
		
		// This follows the same rule as storeSharedPreferences: with neither an open config nor a
		// Context, it throws before reading.
		if(config==null && c==null){
			throw new NullPointerException("SharedPreferences is not init!");
		}
		
		if(config==null){
			config = c.getSharedPreferences(SHARED_PREFERENCES, SHARED_MODEL);
		}
		
		// The class decides the branch and defValue is cast to match it before the read, so both
		// must agree. getValue(c, k, 0, Long.class) throws ClassCastException because 0 boxes to
		// Integer; pass 0L. Primitive classes return at once and wrapper classes go through rst,
		// and both give the same boxed value. Any other class throws IllegalArgumentException.
		Object rst = null;
		if(clazz==String.class){
			return (Object)config.getString(key, (String)defValue);
		}else if(clazz==long.class){
			return (Object)config.getLong(key, (Long)defValue);
		}else if(clazz==Long.class){
			rst = config.getLong(key, (Long)defValue);
		}else if(clazz==int.class){
			return (Object)config.getInt(key, (Integer)defValue);
		}else if(clazz==Integer.class){
			rst = config.getInt(key,(Integer)defValue);
		}else if(clazz==float.class){
			return (Object)config.getFloat(key, (Float)defValue);
		}else if(clazz==Float.class){
			rst = config.getFloat(key,(Float)defValue);
		}else if(clazz==boolean.class){
			return (Object)config.getBoolean(key, (Boolean)defValue);
		}else if(clazz==Boolean.class){
			rst = config.getBoolean(key, (Boolean)defValue);
		}else{
			throw new IllegalArgumentException("save failed, value's type invalid!");
		}
		
		return rst;
	}
	
	
	// 保存服务器时间与本地时间的差值
	public static void saveServerDate(Context context,long serverdate) {
		// This opens the file by name and mode directly, so it works without initContext. It
		// stores the offset, not the server time: with a server time of 1,000,500 and a local time
		// of 1,000,000 it stores 500.
		SharedPreferences tileInfo = context.getSharedPreferences(SHARED_PREFERENCES, SHARED_MODEL);
		tileInfo.edit().putLong("serverdate", serverdate-System.currentTimeMillis()).commit();
		Log.e("saveServerDate", tileInfo.getLong("serverdate", -1)+"");
	}

	// 获取服务器时间
	public static long getServerDate(Context context) {
		SharedPreferences tileInfo = context.getSharedPreferences(SHARED_PREFERENCES, SHARED_MODEL);
		// Adding this offset to System.currentTimeMillis() gives the server time. A key that was
		// never saved yields -1.
		return tileInfo.getLong("serverdate", -1);
	}

	
	public static void saveDeviceCode(Context context,String deviceCode){
		// The mode here is fixed to MODE_PRIVATE, whatever mode initContext set. It still targets
		// the same file name, SHARED_PREFERENCES.
		SharedPreferences tileInfo = context.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);
		tileInfo.edit().putString("key_devicecode", deviceCode).commit();
	}
	
	public static String getDeviceCode(Context context){
		SharedPreferences tileInfo = context.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);
		// This returns null when no device code was ever saved.
		return tileInfo.getString("key_devicecode", null);
	}
	
	public static void saveWifiTips(Context context,boolean wifitips){
		SharedPreferences tileInfo = context.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);
		tileInfo.edit().putBoolean("wifi_tips", wifitips).commit();
	}
	
	public static boolean getWifiTips(Context context){
		SharedPreferences tileInfo = context.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);
		// This returns false when the flag was never saved.
		return tileInfo.getBoolean("wifi_tips", false);
	}
	
	// 保存服务器时间和设备code
	public static void saveServerDate(Context context,DeviceData data) {
		SharedPreferences tileInfo = context.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);
		// The offset and the device code are committed in two separate edits, so each commit
		// succeeds or fails on its own. This overload always uses MODE_PRIVATE, while
		// saveServerDate(Context, long) uses SHARED_MODEL.
		tileInfo.edit().putLong("serverdate", data.getDatetime()-System.currentTimeMillis()).commit();
		tileInfo.edit().putString("key_devicecode", data.getDevicecode()).commit();
		Log.e("saveServerDate", tileInfo.getString("key_devicecode", null)+"");
		Log.e("saveServerDate", tileInfo.getLong("serverdate", 0)+"");
	}
}
