/*
 * An ArrayAdapter whose behaviour depends on which constructor built it. The (resource, context,
 * list) constructor gives mode 0, which paints every row and dropdown row white. The (context,
 * resource, textViewResourceId, array) constructor gives mode 1, which keeps the default views but
 * reports position-based ids as stable.
 */
package com.zentenia.app.activityclass;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public final class WhiteTextArrayAdapter extends ArrayAdapter {
    public final int mode;

    /**
     * Takes its arguments in a different order from ArrayAdapter's own (context, resource, list).
     * Passing no text view id means the resource's root view must itself be a TextView.
     */
    public WhiteTextArrayAdapter(int resource, Context context, List list) {
        super(context, resource, list);
        this.mode = 0;
    }

    public WhiteTextArrayAdapter(Context context, int resource, int textViewResourceId, Object[] objects) {
        super(context, resource, textViewResourceId, objects);
        this.mode = 1;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        switch (mode) {

            case 0:

                // The whole row is cast to TextView, which holds because this constructor path
                // already requires the layout root to be a TextView.
                View dropView =
                        super.getDropDownView(
                                position,
                                convertView,
                                parent
                        );

                ((TextView) dropView)
                        .setTextColor(
                                Color.WHITE
                        );

                return dropView;

            default:

                return super.getDropDownView(
                        position,
                        convertView,
                        parent
                );
        }
    }


    @Override
    public long getItemId(int position) {

        switch (mode) {

            case 1:

                // stable position ID
                return position;

            default:

                return super.getItemId(position);
        }
    }


    @Override
    public View getView(
            int position,
            View convertView,
            ViewGroup parent) {

        switch (mode) {

            case 0:

                View itemView =
                        super.getView(
                                position,
                                convertView,
                                parent
                        );

                ((TextView) itemView)
                        .setTextColor(
                                Color.WHITE
                        );

                return itemView;

            default:

                return super.getView(
                        position,
                        convertView,
                        parent
                );
        }
    }


    /**
     * Works together with getItemId returning the position, so in mode 1 an id identifies a
     * position, not a particular item.
     */
    @Override
    public boolean hasStableIds() {

        switch (mode) {

            case 1:

                return true;

            default:

                return super.hasStableIds();
        }
    }
}
