/*
 * Wires a pair of flag views on an activity screen to the app's locality settings: the first shows
 * the target locality's flag and the second the native one. setuplanguagebuttons attaches click
 * handlers, hides the rows that the app definition makes pointless, then refreshes both flags.
 * Tapping the second view opens a LanguageSelectorPopup. Choosing a locality there saves it as
 * native and updates the flag, and when the choice differs from the previous native locality it
 * runs the callback registered with setOnChangeCallBack.
 */
package mobi.selvito.util;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.base.Function;

import mobi.selvito.D;
import mobi.selvito.R;
import mobi.selvito.activity.BaseActivity;
import mobi.selvito.activity.LanguageSelectorPopup;
import mobi.selvito.domain.Locality;
import mobi.selvito.settings.Settings;

public class LanguageUtils
{
	private View language2;
	private View language1;
	private View languge2Row;
	private View language1_title;
	private View language1Row;
	private BaseActivity me;

	/**
	 * Optional change listener; it is applied with a null argument and its result is ignored.
	 */
	Function<Void, Void> function;

	private View getFirstLanguageRow()
	{
		return language1Row;
	}

	public LanguageUtils(BaseActivity me, View language1, View language2, View languge2Row, View language1_title, View language1Row)
	{
		super();
		this.me = me;
		this.language1 = language1;
		this.language2 = language2;
		this.languge2Row = languge2Row;
		this.language1_title = language1_title;
		this.language1Row = language1Row;

	}

	public LanguageUtils(BaseActivity me, int language1, int language2, int languge2Row, int language1_title, int language1Row)
	{
		super();
		this.me = me;
		this.language1 = me.findViewById(language1);
		this.language2 = me.findViewById(language2);
		this.languge2Row = me.findViewById(languge2Row);
		this.language1_title = me.findViewById(language1_title);
		this.language1Row = me.findViewById(language1Row);

	}

	/**
	 * Leaves the row and title views null, so with this constructor only the methods that touch
	 * language1 and language2 have views to work on.
	 */
	public LanguageUtils(BaseActivity me, int language1, int language2)
	{
		super();
		this.me = me;
		this.language1 = me.findViewById(language1);
		this.language2 = me.findViewById(language2);

	}

	public void refreshLanguageNames()
	{
		// set language drawable
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{

					// Both views are cast to ImageView, so the language views must be image views;
					// any failure here is printed and ends the refresh.
					LayoutUtils.setImageDrawable(getMe(), (ImageView) getLanguage1(), D.getSettings().getTargetLocality().getFlag());

					// todo appState state for has multiple languages
					if (D.getAppDefinition().has2Languages())
					{
						LayoutUtils.setImageDrawable(getMe(), (ImageView) getLanguage2(), D.getSettings().getNativeLocality().getFlag());
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}

		});

	}

	public void setuplanguagebuttons()
	{
		setLanguageButtonClickLIsteners();
		if (D.getAppDefinition().has2Languages())
		{
			// With two languages, the target row is hidden only when the definition forbids
			// changing the target and the app state knows of no more than one possible target.
			if (!D.getAppDefinition().canChangeTargetLanguage() && !D.getAppState().hasMoreThanOnePOssibleTargetLocality())
			{
				LayoutUtils.hide(getMe(), language1Row);
			}
		}
		else
		{
			// only native is available?
			setupToNoVisibleSecondLanguage();
		}
		// Runs after any hiding so that the visible flags match the current settings.
		refreshLanguageNames();
	}

	public void setLanguageButtonClickLIsteners()
	{
		getLanguage2().setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				setupLanguage2();

			}
		});
		getLanguage1().setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				setupLanguage1();

			}
		});
	}

	private void setupToNoVisibleSecondLanguage()
	{
		// With a single language, the first row's title becomes the generic Language label and the
		// second row is removed; language1_title must be a TextView.
		LayoutUtils.setText(((TextView) language1_title), R.string.Language, getMe());
		LayoutUtils.hide(getMe(), languge2Row);
	}

	private BaseActivity getMe()
	{
		return me;
	}

	/**
	 * Posts through the owning activity, so refreshLanguageNames can be called from a background
	 * thread.
	 */
	private void runOnUiThread(Runnable runnable)
	{
		getMe().runOnUiThread(runnable);

	}

	private void setupLanguage2()
	{
		// Captured before the popup opens, so the comparison below is against the locality in
		// effect when the selector was shown, not the one just saved.
		final Locality appLocality = D.getSettings().getNativeLocality();
		new LanguageSelectorPopup(getMe(), new Function<Locality, Void>()
		{
			@Override
			public Void apply(Locality arg0)
			{
				// The choice is saved and shown even when it equals the old locality; only the
				// callback is skipped in that case.
				getSettings().setLocalityNative(arg0);
				LayoutUtils.setImageDrawable(getMe(), (ImageView) getLanguage2(), arg0.getFlag());
				// Only if the new locality is different from the
				// current app native locality the callback is notified
				if (!appLocality.equals(arg0))
				{
					callback();
				}
				return null;
			}
		}, appLocality).showLanguageSelection(false);
	}

	/***
	 * TODO clean me
	 */
	protected void setupLanguage1()
	{
	}

	private Locality[] setOurLocale(Locality[] localities)
	{
		Locality[] newLoc = new Locality[2];
		int j = 0;
		for (int i = 0; i < localities.length; i++)
		{

			if (localities[i].getId().equals("hi"))
			{
				newLoc[j] = localities[i];
			}
		}

		return newLoc;
	}

	/**
	 * Reads the settings singleton; because the method is protected, a subclass can override it,
	 * which changes where setupLanguage2 stores the chosen native locality.
	 */
	protected Settings getSettings()
	{
		return D.getSettings();
	}

	public void setOnChangeCallBack(Function<Void, Void> function)
	{
		this.function = function;
	}

	private void callback()
	{

		if (function != null)
		{
			function.apply(null);
		}

	}

	public void setLanguageButtonLongClickLIsteners()
	{
		getLanguage2().setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				setupLanguage2();
				// Returning false leaves the long click unconsumed, so the view may still deliver
				// its normal click afterwards.
				return false;
			}
		});
		getLanguage1().setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				setupLanguage1();
				return false;
			}
		});
	}

	private View getLanguage2()
	{
		return language2;
	}

	private View getLanguage1()
	{
		return language1;
	}

	/**
	 * When b is false nothing changes; this method never shows rows again once they are hidden.
	 */
	public void hideEverythingIf(boolean b)
	{
		if (b)
		{
			LayoutUtils.hide(getMe(), languge2Row);
			LayoutUtils.hide(getMe(), getFirstLanguageRow());
		}
	}

}
