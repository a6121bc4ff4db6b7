package io.pelrevio.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.koushikdutta.ion.Ion;

import io.pelrevio.R;
import io.pelrevio.models.Game;

import java.util.List;

/**
 * One ImageView a game for the grid, its picture loaded by Ion.
 */
public class GameImageAdapter extends BaseAdapter {

    private Activity mActivity;
    private List<Game> mGames;

    public GameImageAdapter(Activity activity, List<Game> games) {
        mActivity = activity;
        mGames = games;
    }

    @Override
    public int getCount() {
        return mGames.size();
    }

    @Override
    public Object getItem(int position) {
        return mGames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(mActivity);
            // A cell needs a height before its picture is drawn, and Ion loads the picture when it is drawn.
            imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    mActivity.getResources().getDimensionPixelSize(R.dimen.game_cell_height)));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        Ion.with(imageView).load(mGames.get(position).image);

        return imageView;
    }
}
