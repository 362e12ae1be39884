/*
 * Provides app-wide static state and helpers for the Korean word-list app. It holds the current
 * activity and asset manager, which later calls need, and loads word lists from assets into
 * `catalogs` and then `words`. It keeps the favorites map `selects` and the trial and ad flags,
 * and saves them by Java serialization to two files in the app's files directory. Set-up order
 * matters: `setCurrActivity` and `setAssetMgr` first, then `setDirName`, and only then `load`,
 * `load_try_num` or any save. `c_or_b` picks between two cover and button themes by its parity.
 */
package com.ralronix.app.pocketwordszhcn_ko;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All members are static, so every activity shares one copy of the lists, the favorites map and
 * the counters for the life of the process.
 */
public class Utility {
 	//保存回顾信息的文件
	private static final String remember_file="Remember_KO.db";
	//保存翻译信息的文件
	private static final String translate_file="Translate_KO.db";
	//当前activity
	private static  Activity sCurrActivity=null;
	//assets引用
	private static AssetManager sAssetMgr=null;
	//目录文件名
	private static final String dir="remember";
	//catalogs是某个页次所记录的句子,string是一句话
	private static List<String> catalogs=new ArrayList<String>();
	//单词和意思
	private static List<List<String>> words=new ArrayList<List<String>>();
	//记录词语收藏中的位置
 	private static Map<String,Map<Integer,List<String>>> selects=new HashMap<String, Map<Integer,List<String>>>();
 	//日志中存储关键字
 	private static final String keyword="remember_ko";
 	/**
 	 * Language code placed in the text-to-speech request URL that `WorldActivity` builds.
 	 */
 	private static final String language="ko";
 	//日志文件名
 	private static File storeFile;
 	/**
 	 * Absolute path of the favorites file; it stays null until `setDirName` runs, and `save` and
 	 * `load` open it.
 	 */
 	private static String DirName;
 	//尝试次数文件
 	private static File tra_storeFile;
 	/**
 	 * Absolute path of the file holding `try_num` and `remove_ads`, also set by `setDirName`.
 	 */
 	private static String tra_DirName;
 	//转换
 	private static String default_from;
 	private static String default_to;
 	
	/**
	 * Only the parity of the counter is ever read, so each call flips between the two themes.
	 */
	public static void plusc_or_b()
	{
		c_or_b++;
	}
	//记录本的封面数组
	public static final int[][] book_cover =new int[][]{
		{
			R.drawable.mark_bright_blue,R.drawable.mark_bright_green,R.drawable.mark_bright_pink,
		},
		{
			R.drawable.mark_choco_blue,R.drawable.mark_choco_green,R.drawable.mark_choco_pink
		}
	};
	public static int[] getbookcover()
	{
		// Parity selects the row of `book_cover`; for example `c_or_b` = 3 gives index 1, the
		// second row of three covers.
		int index=c_or_b%2;
		return book_cover[index];
	}
	//记录按钮的标题
	public static final int[] book_title={
		R.drawable.button_book1,R.drawable.button_book2,R.drawable.button_book3,R.drawable.button_book4,R.drawable.button_book5
	};
	
	//书签
	public static final int [] book_mark=new int[]{ 
		R.drawable.bookmark_blue ,R.drawable.bookmark_green,R.drawable.bookmark_red  
	};
	//记录颜色的数组
	public static final int []colors={  
		0xFFFF0000,  
		0xFFFF3300,  
		0xFFFF6600,  
		0xFFFF8000,  
		0xFFFF9900,  
		0xFFFFB200,  
		0xFFFFCC00,  
		0xFFFFE500,  
		0xFFFFFF00,  
		0xFFCCFF00,  
		0xFF99FF00,  
		0xFF33FF00,  
		0xFF00CC00,  
		0xFF00B366,  
		0xFF009999,  
		0xFF0066B3,  
		0xFF0033CC,  
		0xFF1919B3,  
		0xFF330099,  
		0xFF400099,  
		0xFF660099,  
		0xFF990099,  
		0xFFCC0099,  
		0xFFE60066,  
	};
	//Choco Bright
	public static final int[] Choco_Bright={
		R.drawable.button_tochoco ,R.drawable.button_tobright 
	};
	/**
	 * Not persisted, so the theme falls back to row 0 each time the process starts.
	 */
	private static int c_or_b=0;
	//尝试次数
	private static int try_num=5;
	//纪录是否要广告
	private static Boolean remove_ads=false;
	public static final int remove_ads_points=200;
	public static final int upgrade_version_points=200;
	/**
	 * Uses the same parity as `getbookcover`, so the toggle button always matches the current
	 * cover row.
	 */
	public static int getdrawablec_b()
	{
		int index=c_or_b%2;
		return Choco_Bright[index];
	}
	public static int getTryNum()
	{
		return try_num;
	}
	public static Boolean getremove_ads()
	{
		return remove_ads;
	}
	/**
	 * Each decrement is written to disk at once, so the count survives a restart, provided
	 * `setDirName` has already run.
	 */
	public static void reduceTryNum()
	{
		try_num--;
		save_tra();
		
	}
	//授权
	public static void upgrade()
	{
		// Stores -1 rather than a large count and persists it through the same file as the trial
		// counter.
		try_num=-1;
		save_tra();
	}
	public static void removeads()
	{
		// The flag is written together with `try_num` by `save_tra`.
		remove_ads=true;
		save_tra();
	}
	public static String getlanguage()
	{
		return language;
	}
	
	////////////////////////////////////////////////////////////
	//Assets 公用
	////////////////////////////////////////////////////////////
	public static AssetManager getAssetMgr()
	{
		return sAssetMgr;
	}
	
	/**
	 * Must be called before any asset read; while it is null, the asset helpers return null.
	 */
	public static void setAssetMgr(AssetManager assetMgr)
	{
		sAssetMgr=assetMgr;
	}

	////////////////////////////////////////////////////////////
	//Activity  公有
	////////////////////////////////////////////////////////////
	public static void setCurrActivity(Activity currActivity)
	{
		// `setDirName`, `setWallpaper` and the crash handler in the application class all read
		// this reference.
		sCurrActivity=currActivity;
	}
	
	public static Activity getCurrActivity()
	{
		return sCurrActivity;
	}
	
	////////////////////////////////////////////////////////////
	//SystemAPI  公有
	////////////////////////////////////////////////////////////
	public static void setWallpaper(Bitmap bitmap)
	{
		// Needs a current activity; an `IOException` is only printed, and the caller gets no
		// signal.
		try {
			getCurrActivity().setWallpaper(bitmap);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	////////////////////////////////////////////////////////////
	//Resources  公用
	////////////////////////////////////////////////////////////
	public static byte[] InputStreamToBytes(InputStream is) throws IOException 
	{ 
		// Copies the stream in 4096-byte chunks until `read` returns -1. It leaves the stream
		// open, so the caller closes it, as the try-with-resources blocks below do.
		ByteArrayOutputStream  bytestream = new ByteArrayOutputStream(); 
		int ch; 
		int bufSize = 1024*4;
		byte[] buf = new byte[bufSize]; 
		while ((ch = is.read(buf)) != -1) {  
		  bytestream.write(buf, 0, ch); 
		} 
		return bytestream.toByteArray(); 
	}
	public static String getFileContentFromAssets(String path,String charSet)
	{
		String str=null;
		// Returns null when no asset manager is set, or when opening or reading the asset fails.
		if(getAssetMgr()!=null)
		{
			try (InputStream fileStream = getAssetMgr().open(path)) {
				str=new String(InputStreamToBytes(fileStream),charSet);
			} catch (IOException e) {
				e.printStackTrace();
			}	
			
		}
			return str;
	}

	public static Bitmap getBitmapFromAssets(String srcPath)//IOException:path not found
	{
		Bitmap bmp = null;
		if(getAssetMgr()!=null)
		{
			// Returns null when the manager is unset, the path is missing, or `BitmapFactory`
			// cannot decode the data.
			try (InputStream fileStream = getAssetMgr().open(srcPath)) {
				bmp = BitmapFactory.decodeStream(fileStream);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bmp;
	}
	/**
	 * 保存图片to用户目录 返回保存完成的图片路径
	 * @param bitmap 保存的图片对象
	 * @return 保存完成的图片路径
	 */
	public static String saveBitmapToFileUsingCurrTime(Bitmap bitmap)
	{		
	  Calendar cal = Calendar.getInstance();		
	  int   sYear   =   cal.get(Calendar.YEAR);
	  // `Calendar.MONTH` is zero-based, hence the +1. No part is zero-padded, so 9:05:07 becomes
	  // `9-5-7` in the name.
	  int   sMonth   =   cal.get(Calendar.MONTH) + 1; 
	  int   sDay   =   cal.get(Calendar.DAY_OF_MONTH);
	  int   sHour   =   cal.get(Calendar.HOUR_OF_DAY);
	  int   sMinute   =   cal.get(Calendar.MINUTE);
	  int   sSecond   =   cal.get(Calendar.SECOND);
	  String saveFile = sYear+"-"+sMonth+"-"+sDay+"_"+sHour+ "-"+ sMinute+ "-"+sSecond;
	  return Utility.saveBitmapToFile(	saveFile, bitmap);  
	}
	
	/**
	 * 保存图片到用户目录 返回保存完成的图片路径
	 * @param saveFileName 保存图片文件名
	 * @param bitmap 保存的图片对象
	 * @return 保存完成的图片路径
	 */
	public static String saveBitmapToFile(String saveFileName,Bitmap bitmap)
	{
		// Builds the target directory from the external storage root followed by `DirName`, so
		// `setDirName` must have run first.
		String sdPath= getSDPath()+"/"+DirName;
		makedir(sdPath);
		
		File file= new File(sdPath, "/"+saveFileName+".png");
		boolean isSuccess=false;
		try (FileOutputStream filestream = new FileOutputStream(file)) {
			// For PNG, `Bitmap.compress` ignores the quality value, so the 70 has no effect on the
			// output.
			int qualitySize = 70;
			isSuccess=bitmap.compress(Bitmap.CompressFormat.PNG,qualitySize,filestream);
			if(isSuccess){
				filestream.flush();
			}
		} catch (FileNotFoundException e) {
			Log.d("special",e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			// Returns null if compression reports failure or if opening or writing the file
			// throws.
			isSuccess=false;
			Log.d("special",e.getMessage());
				e.printStackTrace();
		}
		
		// Null when the image could not be written.
		return isSuccess ? file.getAbsolutePath() : null;
	}
	
	public static void setDirName()
	{
		// Both paths sit in the app's private files directory, so this needs `setCurrActivity` to
		// have been called.
		File filesDir = getCurrActivity().getFilesDir();
		String path=filesDir.getAbsolutePath()+"/"+remember_file; 
		storeFile=new File(path);		
		DirName=storeFile.getAbsolutePath();
		String path_tra=filesDir.getAbsolutePath()+"/"+translate_file; 
		tra_storeFile=new File(path_tra);		
		tra_DirName=tra_storeFile.getAbsolutePath();		
	}
	
	/**
	 * 获取用户目录 如果在class中使用 直接使用这个函数
	 * @return 用户目录
	 */
	public static String getSDPath()//get sdcard path
	{ 
		File sdDir = null; 
		// The external root is used only when its state is `MEDIA_MOUNTED`.
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);   //判断sd卡是否存在 
		if(sdCardExist)   
		{                               
			 sdDir = Environment.getExternalStorageDirectory();   //获取跟目录 
		}  
		// Null when no SD card is mounted.
		return sdDir == null ? null : sdDir.toString();
	}
	/**
	 * 创建用户目录 如果在class中使用 直接使用这个函数
	 * @param dirpath 要创建的目录路径
	 */
	public static boolean makedir(String dirpath) 
	{		
		// Returns true whenever something already exists at the path, even a regular file.
		// Otherwise it returns the result of `mkdirs`.
		if(!isDirExist(dirpath))
		{
			File dirFile = new File(dirpath);
			return dirFile.mkdirs();
		}
		else
		{
			return true;
		}
	}
	
	/**
	 * 判断用户目录是否存在 如果在class中使用 直接使用这个函数
	 * @param dirpath dirpath
	 * @return 是否存在
	 */
	public static boolean isDirExist(String dirpath)
	{
		File dirFile = new File(dirpath);
		return dirFile.exists();
	}
	
    
	/////////////////////////////////
	//扩展
	///////////////////////////////
	public static void setcatalogs(String filepath)
	{
		// Reads `remember/<filepath>` as UTF-8 and rebuilds `catalogs` from it. The asset must
		// exist, because `split` runs on the returned text without a null check.
		catalogs.clear();
		String content=getFileContentFromAssets(dir+"/"+filepath,"UTF-8");
		String[] contents=content.split("\n");
		for(int i=0;i<contents.length;i++)
		{
			String tmpc=contents[i];
			// The first line containing either marker ends the list; that line and everything
			// after it are dropped.
			if(tmpc.contains("……") || tmpc.contains("------"))
			{
				System.out.println("asdfasdfsfsdfsdf");
				break;
			}
			// A line starting with a tab is appended to the previous entry, with its tabs turned
			// into spaces. The file's first line therefore must not be a continuation line.
			if(tmpc.startsWith("\t"))
			{
				String tmpc2=catalogs.get(catalogs.size()-1);
				catalogs.set(catalogs.size()-1, tmpc2+tmpc.replaceAll("\t", " "));
			}
			else if(tmpc.startsWith("  "))
			{
				// A line starting with two spaces is appended unchanged, keeping its leading
				// spaces.
				String tmpc2=catalogs.get(catalogs.size()-1);
				catalogs.set(catalogs.size()-1, tmpc2+tmpc);
			}
			else
			{
				catalogs.add(tmpc);
			}
		}
	}
	public static List<String> getcatalogs()
	{
		return catalogs;
	}
	public static void setwords()
	{
		// Turns each catalog line into a list of fields and skips lines that end up with no
		// non-blank field. It must run after `setcatalogs`.
		words.clear();
		for(String word:catalogs)
		{
			System.out.println("word "+word);
			// Removes every digit and every dot anywhere in the line; for example `3.abc|def`
			// becomes `abc|def`.
			word=word.replaceAll("\\d", "");
			word=word.replaceAll("\\.", "");
			word=word.replaceAll("\t", " ");
			// Spaces are added outside full-width parentheses and all bracket styles, and
			// full-width brackets are changed to ASCII square brackets.
			word=word.replaceAll("（", " （");	
			word=word.replaceAll("）", "） ");
			word=word.replaceAll("\\[", " \\[");
			word=word.replaceAll("［", " \\[");
			word=word.replaceAll("\\]", "\\] ");
			word=word.replaceAll("］", "\\] ");
			word=word.replaceAll("〔", " [");
			word=word.replaceAll("〕", "] ");
			List<String> tmp=new ArrayList<String>();
			//按|分割，去掉空段
			System.out.println(word);
			// Splitting on `|` gives the fields in order. Field 0 is shown as the word and the
			// rest as its meaning; blank fields are dropped but the rest are not trimmed.
			String[] strs=word.split("\\|");
			for(int i=0;i<strs.length;i++)
			{
				if(strs[i].trim().length()!=0)
				{
					tmp.add(strs[i]);
					System.out.println(strs[i]);
				}
			}
			if(!tmp.isEmpty())
				words.add(tmp);
		}
	}
	public static List<List<String>> getwords()
	{
		return words;
	}
	public static String getkeystring(int dir,int file)
	{
		// Key for one word-list page; for example dir 2 and file 5 give `remember_ko_2_5`.
		return keyword+"_"+dir+"_"+file;
	}
	/**
	 * 
	 * @return 返回记录回顾保存对应句子的
	 */
 	public static Map<String,Map<Integer,List<String>>> getselects()
 	{
 		return selects;
 	}
 	public static void  save()
 	{	 		
 		// Serializes the whole `selects` map to `DirName`, overwriting the file, and `load` reads
 		// it back. Errors are only printed.
 		try (FileOutputStream fos = new FileOutputStream(DirName);
				ObjectOutputStream oos = new ObjectOutputStream(fos)) {
			oos.writeObject(selects);
			oos.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
 	}
 	public static void  save_tra()
 	{	 		
 		// `try_num` is written before `remove_ads`, and `load_try_num` reads the two objects back
 		// in that same order.
 		try {
			FileOutputStream fos = new FileOutputStream(tra_DirName);
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(try_num);
			oos.writeObject(remove_ads);
			oos.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
 	}
	@SuppressWarnings("unchecked")
	public static void load()
	{		
		// When the file is absent, the current, empty map is written first, so later runs find a
		// file.
		if(!storeFile.exists())
		{
			save();
		}
		else
		{
			try (FileInputStream fis = new FileInputStream(DirName);
					ObjectInputStream ois = new ObjectInputStream(fis)) {
				selects=(HashMap<String, Map<Integer, List<String>>>)ois.readObject();
				remove_ads=(Boolean) ois.readObject();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (OptionalDataException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	public static void load_try_num()
	{		
		// A missing file is created with the defaults: 5 tries and ads not removed.
		if(!tra_storeFile.exists())
		{
			save_tra();
		}
		else
		{
			try {
				FileInputStream fis = new FileInputStream(tra_DirName);
				ObjectInputStream ois = new ObjectInputStream(fis);
				try_num=(Integer)ois.readObject();
				remove_ads=(Boolean) ois.readObject();
				System.out.println("try_num:"+try_num);
				ois.close();
				fis.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (OptionalDataException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static void setselect(String key ,Map<Integer,List<String>> value)
	{
		// An empty map removes the key, so pages with no favorites leave no entry in the saved
		// map.
		if(value.size()!=0)
			selects.put(key, value);
		else
			selects.remove(key);
	}
	public static Map<Integer,List<String>> getselect(String key)
	{
		// A missing key yields a fresh map that is not stored in `selects`; changes to it persist
		// only after it is passed to `setselect`.
		return (selects.containsKey(key))?selects.get(key):new HashMap<Integer, List<String>>();
	}
	static class Path_Name
	{
		String path;
		String name;
	}
	///////////////////////////////
	//扩展 转换
	//////////////////////////////
	public static void setDefaultFrom(String FROM)
	{
		default_from=FROM;
	}
	public static void setDefaultTo(String TO)
	{
		default_to=TO;
	}
	public static String getDefaultFrom()
	{
		return default_from;
	}
	public static String getDefaultTo()
	{
		return default_to;
	}

}
