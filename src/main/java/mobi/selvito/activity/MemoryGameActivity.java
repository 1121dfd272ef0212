/*
 * Runs the memory card game on top of AbstractGameActivity. onCreate sets the layout, level and
 * grid dimensions, and initUI lays out the grid, whose column count, tap handling and cells all
 * come from the MemoryGameModel. The model is built from either all packs or the current pack, and
 * it records whether the game uses images only or labels and images. A saved game resumes only if
 * the image-only setting still matches the model's mode. Card text is sized from the grid cell
 * dimension.
 */
package mobi.selvito.activity;

import android.os.Bundle;
import android.widget.GridView;
import android.widget.TextView;

import java.util.Random;

import mobi.selvito.D;
import mobi.selvito.R;
import mobi.selvito.domain.AppMode;
import mobi.selvito.domain.BaseCardsModel;
import mobi.selvito.domain.Card;
import mobi.selvito.domain.GameActivity;
import mobi.selvito.domain.Locality;
import mobi.selvito.memory.MemoryGameAdapter;
import mobi.selvito.memory.MemoryGameLevel;
import mobi.selvito.memory.MemoryGameModel;
import mobi.selvito.util.LayoutUtils;
import mobi.selvito.util.TextUtils;

public class MemoryGameActivity extends AbstractGameActivity<MemoryGameLevel, MemoryGameActivity, MemoryGameModel> implements GameActivity
{
	public static final String MEMORY = "memory";
	protected Random random = new Random();
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.memory);
		setUpLevel(R.id.memory_level);
		setupDimensions();
		initDrawer();
	}
	
	public void initUI()
	{
		setupDimensions();
		setupGrid();
	}
	
	public void setupGrid()
	{
		getPicsGrid().setSelector(R.color.empty_selector);
		getPicsGrid().setNumColumns(getColumnCount());
		// The model receives cell taps directly, and the adapter reads from that same model.
		getPicsGrid().setOnItemClickListener(getModel());
		getPicsGrid().setAdapter(new MemoryGameAdapter(this, getModel()));
		getPicsGrid().invalidate();
	}

	private void setupTimer()
	{
	}
	
	
	@Override
	protected boolean canResumeGame()
	{
		// Stops a saved game from resuming once the image-only setting has been switched, because
		// that model was built for the other mode.
		return super.canResumeGame() && isSameMode();
	}
	
	private boolean isSameMode()
	{
		// Compares two booleans: with image-only set to true, the model must not be in label-image
		// mode, so true == !false gives true.
		return D.getSettings().isImageOnlyMemoryGame() == !model.isLabelImageMode();
	}

	private void startPackOnClick()
	{
		timer.startTimer();
	}
	
	@Override
	protected MemoryGameModel createModel()
	{
		BaseCardsModel model;
		if (D.getAppState().isAllPacksMode())
		{
			model = getMultiCardModel();
		}
		else
		{
			model = getCurrentPackCardsModel();
		}
		// The image-only flag passed here is the mode that isSameMode later checks against the
		// current setting.
		return new MemoryGameModel(this, model, getCurrentLevel(), getSettings().isImageOnlyMemoryGame());
	}

	private GridView getPicsGrid()
	{
		return (GridView) findViewById(R.id.memoryGripd);
	}

	public int getColumnCount()
	{
		return getModel().getLevel().getColumns();
	}

	@Override
	protected String getGameName()
	{
		return MemoryGameActivity.MEMORY;
	}

	public int getRowCount()
	{
		return getModel().getLevel().getRows();
	}
	
	public int getGridImageDimen()
	{
		int imageDimen = LayoutUtils.getAvailableImageDimension(this, getRowCount(), getColumnCount(),R.id.memoryGripd);
		return (int) (imageDimen*1.0);
	}
	
	private void setupDimensions()
	{
		setTopBannerHeight(R.id.memory_topbanner);
		LayoutUtils.setWidthTodevicewidth(this, R.id.memoryGripd);
		// The grid fills the height left below the top banner, and the top margin set next places
		// it under that banner.
		LayoutUtils.setHeightToRemaining(this, R.id.memoryGripd,new int[]{R.id.memory_topbanner});
		LayoutUtils.setPaddingsToPercentage(this, R.id.memoryGripd, 0.04);
		LayoutUtils.seTopMarginToHeightOf(this, R.id.memoryGripd, R.id.memory_topbanner);
	}
	
	public void setTextSize(String word,TextView textView)
	{
		int size =getGridImageDimen();
		// Text starts at half the cell dimension; for example, a 200-pixel cell starts at 100, and
		// the helper fits the word within 200 by 200.
		int startSize = (int)(size*0.5);
		TextUtils.resizeTextStartingFromdefinedSize(textView, size, size, word,startSize);
	}
	
	@Override
	protected AppMode getMyMode()
	{
		return AppMode.MEMORY;
	}
	
	public void updateScore(final String moveCount)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run() 
			{
			}
		});
	}

	public boolean isLabelImageMode()
	{
		return getModel().isLabelImageMode();
	}
	
	@Override
	public int getDrawerImageId() {
		return R.id.memory_context;
	}

	public void playCardSound(Locality locality, Card card) {
		audioFlagsHelper.playCardSound(locality, card);
	}
}
