/*
 * Feeds the memory grid with one square cell per dealt card, inflated from memory_card. Each cell
 * is bound through a MemoryViewHolder to the card at its grid position. Binding registers the
 * holder with the card model, so later open and close calls repaint the cell.
 */
package mobi.selvito.memory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import mobi.selvito.R;
import mobi.selvito.activity.MemoryGameActivity;

public class MemoryGameAdapter extends BaseAdapter{
	private MemoryGameActivity activity;
	private MemoryGameModel model;
	
	public MemoryGameAdapter(MemoryGameActivity c,MemoryGameModel model) {
		activity = c;
		this.model = model;
	}

	@Override
	public int getCount() {
		return model.getCardsLength();
	}

	/**
	 * Returns the position itself, not a card; the model maps positions to cards.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		View v = convertView;
		// A new cell is inflated and bound. A reused convertView leaves its old card and is bound
		// to the card of this position.
		if (convertView == null) {
			
			// The side length comes from the activity. It sizes both the image the holder decodes
			// and the cell's layout.
			int dimension = activity.getGridImageDimen();
			
			LayoutInflater vi = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			v = vi.inflate(R.layout.memory_card, parent, false);

			MemoryViewHolder holder = new MemoryViewHolder(activity,dimension,dimension);
			holder.setImg((ImageView) v.findViewById(R.id.memory_card_image));
			holder.setLabel((TextView) v.findViewById(R.id.memory_card_label));
			
			v.setTag(holder);
			
			
			v.setLayoutParams(new AbsListView.LayoutParams(dimension, dimension));
			setupView(index, holder);
			
			
		} else {
			MemoryViewHolder holder = (MemoryViewHolder) v.getTag();
			// Detaches the holder from its previous card first. Otherwise that card would keep
			// repainting this reused cell whenever it opens or closes.
			holder.getCard().myViews.remove(holder);
			setupView(index, holder);
		}
		return v;
	
	}
	
	private void setupView(int position,MemoryViewHolder holder) {
		MemoryCardModel card=null;
		if(getModel()==null){
			throw new RuntimeException();
		}
		card = getModel().getCardByIndex(position);
		card.addView(holder);
		holder.setCard(card);
		card.showCardInCurrentState();
	}
	
	private MemoryGameModel getModel() {
		return model;
	}


}
