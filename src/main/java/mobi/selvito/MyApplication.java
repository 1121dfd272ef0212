/*
 * Application subclass that keeps a static application Context for code that has none, and can
 * switch the locale of the app's resources. setlocale builds a Locale from a language code, stores
 * it and applies it. onConfigurationChanged applies it again after system changes, but only once a
 * locale has been stored. Applying reads D.getAppState(), so D.init must have run first.
 */
package mobi.selvito;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Locale;

import mobi.selvito.domain.Locality;

public class MyApplication extends Application {

    private Locale locale = null;

    
    private static Context mContext;
    
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Until setlocale has stored a locale there is nothing to restore, so system configuration
        // changes pass through untouched.
        if(locale != null)
        {
            updateLocale();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }


    @Override
    public void onCreate() {
        super.onCreate();
        PreferenceManager.getDefaultSharedPreferences(MyApplication.this);
        getBaseContext().getResources().getConfiguration();
      
        // The field is assigned here, so getContext returns null before onCreate.
        mContext = getApplicationContext();	
    }

    public void setlocale(String lang) {
        Locality l = new Locality(lang, lang, lang);
        
        locale = new Locale(l.getLanguage());
        updateLocale();
        
    }
    
    private void updateLocale() {
    	
        // A locale is applied only when AppState reports admin; otherwise the call changes
        // nothing.
        if(isLocaleChangeAllowed()) {	
        	Locality l = new Locality(locale.toString());
        	if (l.canUseLocalisedLabels()) {
            	Configuration config = new Configuration();
                config.locale = locale;
                Locale.setDefault(locale);
                getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    		} else {
            	Configuration config = new Configuration();
            	//use US locale as fail over
                config.locale = Locale.US;
                Locale.setDefault(locale);
                getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    		}
        }
    	Log.e("updateLocale()","Invoked updateLocale()");
    }
    
    private boolean isLocaleChangeAllowed() {
		return D.getAppState().isAdmin();
	}

	public static Context getContext() {
    	return mContext;
    }	
    
    
}
