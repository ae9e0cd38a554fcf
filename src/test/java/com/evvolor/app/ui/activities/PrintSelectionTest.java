/*
 * Checks the print size list shown after the launcher has loaded the region's prices, and that
 * picking a size opens the gallery for it. laidOut gives the RecyclerView a fixed tall size so
 * every card has a view holder. cards needs those holders to read each card's texts.
 */
package com.evvolor.app.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evvolor.app.Waits;
import com.photo.fly.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J3: the print sizes of the region the launcher loaded, in display order, free ones marked.
 */
@RunWith(RobolectricTestRunner.class)
public class PrintSelectionTest {

    /**
     * The texts of each card: title and the price, or "free" for a price of 0.
     */
    static String cards(RecyclerView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // findViewHolderForAdapterPosition returns null for a card that is not laid out, hence
            // laidOut comes first.
            View card = list.findViewHolderForAdapterPosition(i).itemView;
            TextView price = card.findViewById(R.id.sizePrice);
            TextView free = card.findViewById(R.id.sizeFree);
            // Only whichever of price and free is visible is added, so each card gives "title
            // price; ".
            out.append(((TextView) card.findViewById(R.id.sizeTitle)).getText()).append(' ')
                    .append(price.getVisibility() == View.VISIBLE ? price.getText() : "")
                    .append(free.getVisibility() == View.VISIBLE ? free.getText() : "").append("; ");
        }
        return out.toString();
    }

    /**
     * The list once its adapter is set, laid out tall enough to hold every card.
     */
    static RecyclerView laidOut(RecyclerView list) throws Exception {
        assertTrue(Waits.until(() -> list.getAdapter() != null, 5000));
        // 720 by 5000 pixels is tall enough for all six cards without scrolling.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 5000);
        return list;
    }

    @Test
    public void regionSizesAndPickOne() throws Exception {
        HomeTest.launch();
        PrintSelectionActivity screen = HomeTest.open(PrintSelectionActivity.class, null);
        RecyclerView list = laidOut(screen.findViewById(R.id.list_prints));
        assertEquals("4x6 prints Free; 4x4 prints Free; 5x7 prints $0.99; 5x5 prints $0.79; 8x10 prints $2.99; 8x8 prints $1.99; ",
                cards(list));

        // Position 2 is the 5x7 card, product type 2.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.card_size).performClick();
        Intent gallery = shadowOf(screen).getNextStartedActivity();
        assertEquals(GalleryActivityNew.class.getName(), gallery.getComponent().getClassName());
        assertEquals(2, gallery.getIntExtra("product_type", 0));
    }
}
