/*
 * Lets the user pick a card background colour from a grid of colour strings in the color_value
 * string array and returns the choice to the caller. The caller passes the current colour in
 * "color" and the last picked index in "lastPosition". initView highlights a starting cell from
 * these and builds the grid. A tap updates the highlight, the chosen value and the tint of the
 * preview card at once. The save button returns the colour, a bg_index of "1" and the chosen index
 * through setResult, then finishes.
 */
package com.fennotra.business.afa.a_moudle.customer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.view.SetGridView;
import com.fennotra.frame.activitys.BaseActivity;

/**
 * 选择卡片背景色Activity
 */
public class CustomerCardChooseColorActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Colour strings loaded from the color_value array. A colour's index here is its grid position
     * and the value that is returned.
     */
    private String[] colorArray;
    private SetGridView gridview;
    private TextView titleLeft, titleCenter, titleRight;
    private colorGridAdapter adapter;
    private Context context;
    private RelativeLayout card_layout;
    private TextView saveColor;
    private boolean isFirst = true;
    /**
     * This default is replaced in onCreate by the "color" extra.
     */
    private String ColorValue = "#2094E2";
    private LayoutInflater inflater;
    private int colorChoosePosition = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.customer_background_color_choose);
        inflater = LayoutInflater.from(context);
        // Requires the launching intent to carry extras.
        ColorValue = getIntent().getExtras().getString("color");
        // -1 means no cell is highlighted unless initColor finds a match, because grid positions
        // start at 0.
        colorChoosePosition = getIntent().getIntExtra("lastPosition", -1);
        initView();

    }

    private void initView() {
        colorArray = getResources().getStringArray(R.array.color_value);
        titleLeft = (TextView) findViewById(R.id.titleLeft);
        titleCenter = (TextView) findViewById(R.id.titleCeneter);
        titleRight = (TextView) findViewById(R.id.titleRight);
        titleLeft.setVisibility(View.GONE);
        titleRight.setVisibility(View.GONE);
        card_layout = (RelativeLayout) findViewById(R.id.color_layout);
        titleCenter.setText("卡片背景");
        gridview = (SetGridView) findViewById(R.id.color_gridVeiw);
        adapter = new colorGridAdapter(context, colorArray);
        // selectColor runs first, then initColor. A matching colour overrides the passed position:
        // with lastPosition 3 and a colour that equals entry 5, cell 5 is highlighted.
        adapter.selectColor(colorChoosePosition);
        adapter.initColor(ColorValue);
        saveColor = (TextView) findViewById(R.id.saveColor);
        saveColor.setOnClickListener(this);

        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.selectColor(position);
                colorChoosePosition = position;
                ColorValue = colorArray[position];
                // mutate keeps the preview tint from changing other views that share this
                // drawable. The layout's background must be a GradientDrawable for this cast to
                // work.
                GradientDrawable myGrad = (GradientDrawable) card_layout.getBackground().mutate();
                myGrad.setColor(Color.parseColor(colorArray[position]));
            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.saveColor:
                Intent intent = new Intent();
                intent.putExtra("color", ColorValue);
                // "1" is the same value that CustomerCardActivity's adapter checks to draw a card
                // in a solid colour.
                intent.putExtra("bg_index", "1");
                Bundle bundle = new Bundle();
                bundle.putInt("position", colorChoosePosition);
                intent.putExtras(bundle);
                // The result is set before finish so the caller gets the colour, bg_index and
                // position in onActivityResult.
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }

    }

    public class colorGridAdapter extends BaseAdapter {
        private String[] colorValue;

        private LayoutInflater inflater;
        private Context mContext;
        /**
         * Index of the highlighted cell. It is compared with each position in getView.
         */
        private int Positino = 0;

        public colorGridAdapter(Context c, String[] value) {
            mContext = c;
            colorValue = value;
            inflater = LayoutInflater.from(mContext);
        }

        public void selectColor(int position) {
            Positino = position;
            notifyDataSetChanged();
        }

        /**
         * Matching ignores case, so "#2094e2" matches "#2094E2". If several entries match, the
         * last one wins. With no match, the earlier selection stays.
         */
        public void initColor(String color) {
            for (int i = 0; i < colorValue.length; i++) {
                if (color.equalsIgnoreCase(colorValue[i])) {
                    Positino = i;
                    notifyDataSetChanged();
                }
            }
        }

        public int getCount() {
            return colorValue.length;
        }

        public Object getItem(int position) {
            // Returns the index itself, not the colour string.
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.customer_card_color_item, null);
                viewHolder.color_layout = (RelativeLayout) convertView.findViewById(R.id.color_item_layout);
                viewHolder.ColorTextView = (TextView) convertView.findViewById(R.id.color_item);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Color.parseColor throws IllegalArgumentException on a malformed string, so every
            // array entry must be a valid colour.
            viewHolder.color_layout.setBackgroundColor(Color.parseColor(colorValue[position]));
            if (position == Positino) {
                viewHolder.ColorTextView.setBackgroundResource(R.drawable.customer_color_choose);
            } else {
                // A recycled cell may still show the highlight of another position, so cells that
                // are not selected clear their background explicitly.
                viewHolder.ColorTextView.setBackground(null);
            }
            return convertView;
        }

        class ViewHolder {
            public RelativeLayout color_layout;
            public TextView ColorTextView;
        }
    }

}
