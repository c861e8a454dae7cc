/*
 * Package-private holder for two TextView references, tv_num and tv_data.
 */
package com.fennotra.business.afa.a_moudle.datastatistics.adapter;

import android.widget.TextView;

class ViewHolder {
    TextView tv_num;
    TextView tv_data;
}
