/*
 * All check-box clicks, from store rows and product rows alike, funnel into changed(). changed()
 * recomputes each store's state from its products, redraws, and then fires the two callbacks.
 * sync() rebuilds the per-store entries whenever the data changes, keeping an entry only while the
 * same Store object sits at the same index. ProductAdapter is an inner class, so it shares the
 * outer context and calls changed() directly.
 */
package cn.miveren.yhh.activity.shopcart;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.view.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Cart rows of ShoppingCartFragment: one row per store with its check box and a nested list of its
 * products (ProductAdapter), each with its own check box. getSelect() holds the stores' check
 * states and getPAdapterList() their product adapters, index-aligned with the store list; the
 * fragment removes entries from all three together. Checking a store checks all its products, and
 * a store is checked while all its products are; every change reports whether all stores are
 * checked (checkAll) and asks for new totals (updateAmount).
 */
public class StoreAdapter extends BaseAdapter {

    /**
     * Receives true only when the store list is non-empty and every store is checked.
     */
    public interface checkAllCallback {
        void checkAll(boolean checked);
    }

    public interface updateAmountCallback {
        void updateAmount();
    }

    private Context context;
    private List<Store> list;
    /**
     * Check state per store, at the same index as list.
     */
    private List<Boolean> select = new ArrayList<>();
    /**
     * One nested adapter per store, matched to list by object identity in sync().
     */
    private List<ProductAdapter> pAdapterList = new ArrayList<>();
    private checkAllCallback checkAll;
    private updateAmountCallback updateAmount;

    public StoreAdapter(Context context, List<Store> list) {
        this.context = context;
        this.list = list;
        // Builds the first states: every store starts unchecked, with all its products unchecked.
        sync();
    }

    public void setCheckAll(checkAllCallback checkAll) {
        this.checkAll = checkAll;
    }

    public void setUpdateAmount(updateAmountCallback updateAmount) {
        this.updateAmount = updateAmount;
    }

    /**
     * Returns the live list; a caller that removes an entry must remove the same index from list
     * and getPAdapterList too.
     */
    public List<Boolean> getSelect() {
        return select;
    }

    public List<ProductAdapter> getPAdapterList() {
        return pAdapterList;
    }

    public ProductAdapter getPAdapter(int position) {
        return pAdapterList.get(position);
    }

    /** Gives each store not seen before (a reloaded list) unchecked states and a product adapter. */
    private void sync() {
        for (int i = 0; i < list.size(); i++) {
            // An entry is kept, with its check states, when the same Store object is at this
            // index.
            if (i < pAdapterList.size() && pAdapterList.get(i).store == list.get(i)) {
                continue;
            }
            // At the first mismatch, every entry from here on is dropped, so later stores get
            // fresh unchecked adapters even if they were seen before. For example, going from [A,
            // C] to [A, B, C] keeps A and rebuilds both B and C.
            while (pAdapterList.size() > i) {
                pAdapterList.remove(i);
                select.remove(i);
            }
            select.add(false);
            pAdapterList.add(new ProductAdapter(list.get(i)));
        }
        // Trims leftover entries when the list has shrunk at its end.
        while (pAdapterList.size() > list.size()) {
            pAdapterList.remove(pAdapterList.size() - 1);
            select.remove(select.size() - 1);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // Syncing before the base call sizes select and pAdapterList to list before any getView
        // reads them.
        sync();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_cart_store, null);
        }
        final CheckBox check = (CheckBox) convertView.findViewById(R.id.cb_store);
        ((TextView) convertView.findViewById(R.id.tv_store_name)).setText(list.get(position).getName());
        // Reapplied on every bind, since a recycled row still shows its old state.
        check.setChecked(select.get(position));
        // A new listener on each bind captures this position; a click listener does not fire for
        // the setChecked above.
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The store's new state is copied to every product, then changed() recomputes the
                // store from them, so a store with no products ends up unchecked.
                select.set(position, check.isChecked());
                List<Boolean> products = pAdapterList.get(position).getSelect();
                for (int j = 0; j < products.size(); j++) {
                    products.set(j, check.isChecked());
                }
                changed();
            }
        });
        ((MyListView) convertView.findViewById(R.id.lv_store_products)).setAdapter(pAdapterList.get(position));
        return convertView;
    }

    private void changed() {
        for (int i = 0; i < pAdapterList.size(); i++) {
            // A store is checked only if it has products and all of them are checked: [true,
            // false] gives false, and [] gives false.
            select.set(i, !pAdapterList.get(i).getSelect().isEmpty() && !pAdapterList.get(i).getSelect().contains(false));
        }
        // Resyncs and redraws the store rows, which rebind their nested product lists.
        notifyDataSetChanged();
        if (checkAll != null) {
            // All-checked needs at least one store, so an empty cart reports false.
            checkAll.checkAll(!select.isEmpty() && !select.contains(false));
        }
        if (updateAmount != null) {
            updateAmount.updateAmount();
        }
    }

    /** The products of one store, with their check states index-aligned with store.getProducts(). */
    public class ProductAdapter extends BaseAdapter {

        private final Store store;
        /**
         * Sized to the store's product count at construction, with every product unchecked.
         */
        private List<Boolean> select = new ArrayList<>();

        ProductAdapter(Store store) {
            this.store = store;
            for (int j = 0; j < store.getProducts().size(); j++) {
                select.add(false);
            }
        }

        public List<Boolean> getSelect() {
            return select;
        }

        @Override
        public int getCount() {
            return store.getProducts().size();
        }

        @Override
        public Object getItem(int position) {
            return store.getProducts().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_cart_product, null);
            }
            Product product = store.getProducts().get(position);
            final CheckBox check = (CheckBox) convertView.findViewById(R.id.cb_product);
            ((TextView) convertView.findViewById(R.id.tv_product_content)).setText(product.getContent());
            ((TextView) convertView.findViewById(R.id.tv_product_price)).setText("￥" + product.getPrice());
            ((TextView) convertView.findViewById(R.id.tv_product_quantity)).setText("x" + product.getQuantity());
            check.setChecked(select.get(position));
            check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Redraws this store's products; changed() then updates the store's check, the
                    // all-check and the totals.
                    select.set(position, check.isChecked());
                    notifyDataSetChanged();
                    changed();
                }
            });
            return convertView;
        }
    }
}
