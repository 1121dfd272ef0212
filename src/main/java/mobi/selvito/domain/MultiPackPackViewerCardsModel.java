/*
 * Never shuffles, so index i always shows position i, running pack after pack.
 */
package mobi.selvito.domain;

import java.util.List;

/**
 * The viewer pages through the packs in their own order.
 */
public class MultiPackPackViewerCardsModel extends MultiPackCardsModel {

	public MultiPackPackViewerCardsModel(List<Pack> packs) {
		super(packs);
	}

	@Override
	public boolean noShuffle() {
		return true;
	}
}
