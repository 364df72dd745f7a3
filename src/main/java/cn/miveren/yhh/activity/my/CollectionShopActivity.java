/*
 * Displays the activity_collection_shop layout and nothing else, with no listeners or data
 * loading.
 */
package cn.miveren.yhh.activity.my;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import cn.miveren.yhh.R;

public class CollectionShopActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_shop);
    }
}
