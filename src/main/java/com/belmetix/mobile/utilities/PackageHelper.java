/*
 * Finds the host app's resource ids by reflection on its generated R class and loads the SDK's
 * display strings from XML, letting locale-specific files override the defaults. createInstance
 * must run first to bind a Context, and getInstance throws IllegalStateException until then.
 * Strings come from a jar packed in the app's assets when one can be opened, otherwise from raw
 * resources located through the same reflective id lookup. Each string file is streamed to a SAX
 * handler that fills a Properties object, and the locale pass hands the default Properties to that
 * handler again.
 */
package com.belmetix.mobile.utilities;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.Locale;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class PackageHelper {
    private static PackageHelper instance;

    private final static String BelmetixStringsBasename = "pflx_strings";
    /**
     * The app's <package>.R class, loaded once in the constructor; it stays null if that class
     * cannot be found.
     */
    private Class myR = null;
    private Context context = null;

 	protected PackageHelper(Context ctxt)
 	{
 		try
 		{
 			this.context = ctxt;
			myR = Class.forName(ctxt.getPackageName() + ".R");
		}
 		catch (ClassNotFoundException e)
 		{
 			Log.e("Belmetix SDK","Unknown class",e);
		}
     }
 	
	public static PackageHelper getInstance()
	{
	   	if (instance == null) 
    	{
    		throw new IllegalStateException();
    	}    		
		return instance;
	}
	
	/**
	 * Only the first call's Context is kept; later calls return the existing instance and ignore
	 * their argument.
	 */
	public static PackageHelper createInstance(Context ctx) 
	{
    	if (instance == null) 
    	{
    		instance = new PackageHelper(ctx);
    	}    	
    	return instance;
    }
    
	public int getLayoutId(String key) {
		return getIdentifier(key, "layout");
	}
	
	public int getDrawableId(String key) {
		return getIdentifier(key, "drawable");
	}
	
    public int getItemId(String key) {
        return getIdentifier(key, "id");
    }
	
    /**
     * Finds the nested R class named by field (for example "layout") and reads its static int
     * field named key. Any failure, including a missing R class or an unknown key, is logged and
     * gives -1, which getRawStringResource treats as absent.
     */
    public int getIdentifier(String key, String field) {
    	int identifier = -1;
    	
    	try {
    		Class lclResource = getResourceClass(field);
    		if (lclResource != null) {
	    	    Field lclField = lclResource.getDeclaredField(key);
	    	    if (lclField != null) {
	    	    	identifier = lclField.getInt(lclResource);
	    	    }
    		}
    	} 
    	catch(Throwable e) 
    	{
    		Log.e("Belmetix SDK", "Error reading identifier", e);
    	}
    	
    	return identifier;
    }
	
    private Class getResourceClass(String name)
    {
    	Class lclResource = null;
    	
    	Class[] classes = myR.getClasses();
    	for (Class cls : classes) {
    		if (name.equals(cls.getSimpleName())) {
    			lclResource = cls;
    			break;
    		}
    	}
    	
    	return lclResource;
    }
    
    public Properties loadBelmetixStrings()
    {
        // Get the default strings first
        Properties strings = loadBelmetixDefaultStrings();
        
        // Now look for an override based on the current locale
        Properties localeStrings = loadBelmetixLocaleStrings(strings);
        
        return localeStrings;
    }
	
	public Properties loadBelmetixDefaultStrings() {
		InputStream is = getRawStringResource(BelmetixStringsBasename);
		Properties props = parseBelmetixStrings(is, new Properties());
		return props;
	}
	
	/**
	 * Tries language plus country first, so en and US give pflx_strings_en_US, and returns as soon
	 * as that resource opens; otherwise it tries pflx_strings_en. Whichever file opens is parsed
	 * with the defaults handed to the string handler; if neither opens, the defaults are returned
	 * as they are.
	 */
	private Properties loadBelmetixLocaleStrings(Properties props) {
		Locale l = Locale.getDefault();
		InputStream is;
		Properties newProps = props;
		
		String l2c = l.getLanguage();
		String cnt = l.getCountry();
		if (l2c != null) {
			if (cnt != null) {
				// first try for very specific override (language + country)
				String localeResourceBase = BelmetixStringsBasename + "_" + l2c + "_" + cnt;
				is = getRawStringResource(localeResourceBase);
				if (is != null) {
					newProps = parseBelmetixStrings(is, props);
					return newProps;
				}
			}
			
			// try for a generic language override
			String localeResourceBase = BelmetixStringsBasename + "_" + l2c;
			is = getRawStringResource(localeResourceBase);
			if (is != null) {
				newProps = parseBelmetixStrings(is, props);
			}
		}
		
		return newProps;
	}
	
	/**
	 * Returns the handler's Properties only when parsing finishes. On an IO, parser setup or SAX
	 * error it logs and returns the props passed in. The input stream is closed on every path that
	 * reaches the inner try.
	 */
	private Properties parseBelmetixStrings(InputStream is, Properties props) {
		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser sp;
        try {
			sp = spf.newSAXParser();
	        XMLReader xr = sp.getXMLReader();
	        BelmetixStringsHandler psh = new BelmetixStringsHandler(props);
	        xr.setContentHandler(psh);

	        try {
	            xr.parse(new InputSource(is));

	            props = psh.getProperties();
	        } catch (IOException e) {
	        	Log.e("Belmetix SDK", "Error reading string properties", e);
	        } finally {
	        	if (is != null) {
	        		try {
	        			is.close();
	        		} catch (IOException e) {
	        		}
	        	}
	        }
		} 
        catch (ParserConfigurationException e) 
		{
			Log.e("Belmetix SDK", "Error parsing string properties", e);
		} catch (SAXException e) {
			Log.e("Belmetix SDK", "Error on SAX parsing string properties", e);
		}
		
		return props;
	}
	
	/**
	 * The jar asset is reopened on each call, so every lookup scans the jar from its first entry.
	 * Without the jar, a raw resource id below zero means no such resource, and null is returned.
	 */
	private InputStream getRawStringResource(String resourceName) {
		InputStream is = null;
		
		JarInputStream jis = getJarInputStream();
		if (jis == null) {
	        // not using jar file, so default is from resource
			int pflxStringId = getIdentifier(resourceName, "raw");
			
			if (pflxStringId >= 0) {
				is = context.getResources().openRawResource(pflxStringId);
			}
		} else {
			is = getJarResource(jis, resourceName);
		}
		
		return is;
	}
    
	private JarInputStream getJarInputStream() {
		JarInputStream jis = null;
		
		try {
			// access assets folder, look for the jar file holding the strings resources
			AssetManager am = context.getAssets();
			InputStream is = am.open("belmetix_sdk.jar");
			jis = new JarInputStream(is);
		} catch (IOException e) {
			// catch case where can't find special jar file
		}
		
		return jis;
	}
	
	/**
	 * Returns the jar stream itself, positioned at the matching entry, so reading it yields that
	 * entry's bytes. The match is by substring, so the first entry in jar order whose name
	 * contains name wins. With no match the stream is closed and null is returned.
	 */
	public InputStream getJarResource(JarInputStream jf, String name) {
		InputStream is = jf;
		try {
			JarEntry entry;
			while ((entry = jf.getNextJarEntry()) != null) {
				String entryName = entry.getName();
				if (entryName.contains(name)) {
					return is;
				}
			}
			jf.close();
		} catch (IOException e) {
            Log.e("Belmetix SDK", "Unknown jar resource", e);
		}
		
		return null;
	}	
    
	/**
	 * Lines are joined without separators, so input "a\nb" yields "ab". The stream is closed even
	 * when reading throws, and null input gives an empty string.
	 */
	public static String convertStreamToString(InputStream is) throws IOException {
		if (is != null) {
			StringBuilder sb = new StringBuilder();

			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(is,"UTF-8"));
				String line;
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
			} finally {
				is.close();
			}
			return sb.toString();
		} else {
			return "";
		}
	}    
    

}
