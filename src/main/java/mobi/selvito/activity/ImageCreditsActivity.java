/*
 * Lists image credits. The credits are fetched from app state on a background AsyncTask. The list
 * adapter is then attached, and the loading label hidden, on the UI thread.
 */
package mobi.selvito.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import mobi.selvito.D;
import mobi.selvito.R;
import mobi.selvito.domain.Credit;
import mobi.selvito.ui.CreditsListAdapter;

public class ImageCreditsActivity extends BaseActivity
{
    private ListView credits;
    private Credit[] _creditsDatas;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_credits);
        setTopBannerHeight(R.id.credits_topbanner);
        loadCredits();
        setupBackButton(R.id.creditsback);
    }

    private void loadCredits()
    {
        new AsyncTask<String, String, String>()
        {

            @Override
            protected String doInBackground(String... params)
            {
                // This runs off the main thread, so the fetch does not block the screen; view work
                // is handed to setUpUiElementsAsync because views may only be touched on the UI
                // thread.
                _creditsDatas = D.getAppState().getCredits();
                setUpUiElementsAsync();
                return null;
            }
        }.execute("");
    }

    private void setUpUiElementsAsync()
    {
        // Needed because the caller is the AsyncTask's background thread; setUpUiElements finds
        // and changes views.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setUpUiElements();
            }
        });
    }

    private void setUpUiElements()
    {
        credits = (ListView) findViewById(R.id.credits);
        credits.setAdapter(new CreditsListAdapter(_creditsDatas, this));
        ((TextView) findViewById(R.id.creditsLoading)).setVisibility(View.GONE);
    }

    @Override
    public int getDrawerImageId() {
        return 0;
    }
}
