/*
 * Defines the translation languages, each with a short code, display name, flag drawable (or -1
 * when none is given) and locale code, and builds lookup tables for those the app offers. On first
 * use of the enum, a static initializer reads the c.tl asset of the activity registered in
 * Utility: a little-endian count, then that many length-prefixed GBK strings naming enum
 * constants, of which one can carry a default-from marker and one a default-to marker that are
 * stripped and passed to Utility. Only constants named in the asset enter the long-to-short map,
 * the short-code map, the available list and the counter. The outer class exposes the
 * long-to-short lookup.
 */
package com.ralronix.app.pocketwordszhcn_ko;

import android.app.Activity;
import android.content.res.AssetManager;
import android.util.Log;
import android.widget.ImageButton;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class Languages
{  
  enum Language {
	  BULGARIAN("bg", "Bulgarian",R.drawable.bg,"bg-BG"),
	  CATALAN("ca","Catalan","ca-ES"),
	  CHINESE("zh", "Chinese",R.drawable.cn,"zh-CN"),
	  CHINESE_SIMPLIFIED("zh-CN","Chinese simplified",R.drawable.cn,"zh-CN"),
	  CHINESE_TRADITIONAL("zh-TW","Chinese traditional",R.drawable.tw,"zh-TW"),	  
	  CROATIAN("hr", "Croatian",R.drawable.hr,"hr-HR"),
	  CZECH("cs", "Czech",R.drawable.cs,"cs-CZ"),
	  DANISH("da", "Danish",R.drawable.dk,"da-DK"),
	  DUTCH("nl", "Dutch",R.drawable.nl,"nl-NL"),
	  ENGLISH("en", "English",R.drawable.us,"en-US"),
	  FILIPINO("tl", "Filipino",R.drawable.ph,"tl-PH"),
	  FINNISH("fi", "Finnish",R.drawable.fi,"fi-FI"),
	  FRENCH("fr", "French",R.drawable.fr,"fr-FR"),
	  GERMAN("de", "German",R.drawable.de,"de-DE"),
	  GREEK("el","Greek",R.drawable.gr,"el-GR"),
	  INDONESIAN("id", "Indonesian",R.drawable.id,"id-ID"),
	  ITALIAN("it", "Italian",R.drawable.it,"it-IT"),
	  JAPANESE("ja", "Japanese",R.drawable.jp,"ja-JP"),
	  KOREAN("ko", "Korean",R.drawable.kr,"ko-KR"),
	  LITHUANIAN("lt", "Lithuanian",R.drawable.lt,"lt-LT"),	  
	  NORWEGIAN("nb", "Norwegian",R.drawable.no,"nb-NO"),
	  POLISH("pl", "Polish",R.drawable.pl,"pl-PL"),
	  PORTUGUESE("pt", "Portuguese",R.drawable.pt,"pt-PT"),
	  ROMANIAN("ro", "Romanian",R.drawable.ro,"ro-RO"),
	  RUSSIAN("ru", "Russian",R.drawable.ru,"ru-RU"),
	  SERBIAN("sr", "Serbian",R.drawable.sr,"sr-SP"),
	  SLOVAK("sk", "Slovak",R.drawable.sk,"sk-SK"),
	  SLOVENIAN("sl", "Slovenian",R.drawable.sl,"sl-SI"),
	  SPANISH("es", "Spanish",R.drawable.es,"es-ES"),
	  SWEDISH("sv", "Swedish",R.drawable.sv,"sv-SE"),
	  TAGALOG("tl","Tagalog",R.drawable.ph,"tl-PH"),
	  UKRAINIAN("uk","Ukrainian",R.drawable.ua,"uk-UA");
	  
	  private int mFlag;
	  private String mShortName;
	  private String mLongName;
	  private String mlanguagecode;
	  
	/**
	 * These static tables are initialized after all constants are built and before the static
	 * block fills them; the constructors never touch them.
	 */
	private static Map<String, String> mLongNameToShortName = Maps.newHashMap();
	private static Map<String, Language> mShortNameToLanguage = Maps.newHashMap();
	private static List<Language> mAvailableLanguage = Lists.newArrayList();
	private static int num=0;
	
	
	Language(String shortName, String longName, int flag,String languagecode){
		init(shortName,longName,flag,languagecode);
	}
	
	/**
	 * Languages built this way get -1 as their flag.
	 */
	Language(String shortName, String longName,String languagecode){
		init(shortName,longName,-1,languagecode);
	}
	
	// Reads the list of available languages from the "c.tl" asset
	static{
		// Requires Utility to hold a current activity already, or the enum cannot be initialized.
		AssetManager m = Utility.getCurrActivity().getAssets();
		List<String> availablelanguage = new ArrayList<String>();
		try (InputStream is = m.open("c.tl")) {
			// This local count shadows the static counter, which is only raised in the matching
			// loop below.
			int num = readInt(is);
			for(int i=0;i<num;i++){
				int length = readInt(is);
				String name = readString(is,length);
				if(name.contains("(DEFAULT_FROM)")){
					// Drops the trailing 14-character "(DEFAULT_FROM)" marker, leaving the bare
					// constant name.
					name = name.substring(0, name.length()-14);
					Utility.setDefaultFrom(name);
				}else if(name.contains("(DEFAULT_TO)")){
					// Drops the trailing 12-character "(DEFAULT_TO)" marker.
					name = name.substring(0, name.length()-12);
					Utility.setDefaultTo(name);
				}
				availablelanguage.add(name);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		for (Language language : values()) {
			// Matching uses the enum constant name such as KOREAN, not the short code.
			if(availablelanguage.contains(language.name())){
				mLongNameToShortName.put(language.getLongName(), language.getShortName());
				// FILIPINO and TAGALOG share "tl", so when both are listed the later TAGALOG wins
				// this key.
				mShortNameToLanguage.put(language.getShortName(), language);
				mAvailableLanguage.add(language);
				num++;
			}
		}
	}
	
	// Little-endian 32-bit integer
	private static int readInt(InputStream in) throws IOException{
		int ch1 = in.read();
		int ch2 = in.read();
		int ch3 = in.read();
		int ch4 = in.read();
		if ((ch1 | ch2 | ch3 | ch4) < 0)
			throw new EOFException();
		// The first byte read is the lowest, so bytes 03 00 00 00 give 3.
		return (ch4 << 24) + (ch3 << 16) + (ch2 << 8) + (ch1 << 0);
	}
	
	private static String readString(InputStream is,int length) throws IOException{
		byte[] b = new byte[length];
		is.read(b);
		// Decodes the bytes as GBK text.
		return new String(b,"GBK");
	}
	
    private void init(String shortName, String longName, int flag,String languagecode)
    {
      mShortName = shortName;
      mLongName = longName;
      mFlag  = flag;
      mlanguagecode = languagecode;
    }

    public String getShortName()
    {
      return mShortName;
    }

    public String getLongName()
    {
      return mLongName;
    }

    public int getFlag() 
    {
      return mFlag;
    }
    /**
     * Counts the languages matched from the asset, not all enum constants.
     */
    public static int getnum(){
    	return num;
    }
    
    public String getlanguagecode(){
    	return mlanguagecode;
    }
    @Override
    public String toString()
    {
      return mLongName;
    }
    
    public static List<Language> getAvailableLanguage(){
    	// Returns the shared list itself, so changes by a caller are seen by every other caller.
    	return mAvailableLanguage;
    }
    
    public static Language findLanguageByShortName(String shortName)
    {
      return mShortNameToLanguage.get(shortName);
    }
    

    /**
     * Tags the button with this language so a click handler can read it back, and picks the Korean
     * button image for the "ko" code and the Chinese one for any other.
     */
    public void configureButton(Activity activity, ImageButton button){
    button.setTag(this);
    if(getShortName() == "ko"){
    	button.setImageResource(R.drawable.button_korean);
    }else{
        button.setImageResource(R.drawable.button_chinese);
    }
   }
  }
  
  /**
   * Returns null for a long name that is unknown or not listed as available.
   */
  public static String getShortName(String longName)
  {
      return Language.mLongNameToShortName.get(longName);
  }
  
  private static void log(String msg) { Log.d("Translate", "[Languages] " + msg); }
}
