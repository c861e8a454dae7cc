/*
 * Shows the help section for one statistics area, chosen by the "type" extra: 1 for orders, 2 for
 * traffic, 3 for goods, each setting the title and showing only its own section.
 */
package com.fennotra.business.afa.a_moudle.datastatistics;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennotra.business.afa.R;
import com.fennotra.business.afa.base.BaseActivity;

/**
 * 帮助页面
 */
public class HelpActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Help kind from the "type" extra, default 0; only 1, 2 and 3 are handled.
     */
    private int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.data_statistics_help_activity);
        index = getIntent().getIntExtra("type", 0);
        initView();
    }

    private void initView() {
        TextView title_left = (TextView) findViewById(R.id.titleLeft);
        title_left.setBackgroundResource(R.drawable.back);
        title_left.setOnClickListener(this);
        TextView title_Center = (TextView) findViewById(R.id.titleCeneter);
        LinearLayout layout_order = (LinearLayout) findViewById(R.id.data_statistics_help_order);
        LinearLayout layout_rate = (LinearLayout) findViewById(R.id.data_statistics_help_rate);
        LinearLayout layout_good = (LinearLayout) findViewById(R.id.data_statistics_help_good);

        // Any other value, including the default 0, matches no case, so the title and the section
        // visibility stay as the layout defines them.
        switch (index) {
            case 1:
                title_Center.setText("订单统计");
                layout_order.setVisibility(View.VISIBLE);
                layout_rate.setVisibility(View.GONE);
                layout_good.setVisibility(View.GONE);
                break;
            case 2:
                title_Center.setText("流量统计");
                layout_order.setVisibility(View.GONE);
                layout_rate.setVisibility(View.VISIBLE);
                layout_good.setVisibility(View.GONE);
                break;
            case 3:
                title_Center.setText("商品统计");
                layout_order.setVisibility(View.GONE);
                layout_rate.setVisibility(View.GONE);
                layout_good.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back view has this listener, and a click on it closes the screen.
        switch (v.getId()) {
            case R.id.titleLeft:
                finish();
                break;
        }
    }
}
