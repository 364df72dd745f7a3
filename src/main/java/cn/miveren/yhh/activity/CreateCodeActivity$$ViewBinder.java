/*
 * Connects a CreateCodeActivity instance to its inflated layout. bind looks up each view by
 * resource id, casts it into the matching field and, for five ids, installs a click listener that
 * forwards to the activity's single clickListener, which then switches on the view id. unbind
 * reverses only the field assignments. bind must run before any code reads these fields, and after
 * unbind they are null, so later code that touches them has to check first.
 */
package cn.miveren.yhh.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.miveren.yhh.R;
import cn.miveren.yhh.view.CustomTextView;

public class CreateCodeActivity$$ViewBinder<T extends cn.miveren.yhh.activity.CreateCodeActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent from the layout, so
    // every view listed here must exist in the bound layout; castView likewise fails if the view
    // is not of the field's type.
    view = finder.findRequiredView(source, R.id.et_code_key, "field 'etCodeKey'");
    target.etCodeKey = (EditText) finder.castView(view, R.id.et_code_key, "field 'etCodeKey'");
    view = finder.findRequiredView(source, R.id.btn_create_code, "field 'btnCreateCode' and method 'clickListener'");
    target.btnCreateCode = (Button) finder.castView(view, R.id.btn_create_code, "field 'btnCreateCode'");
    // DebouncingOnClickListener ignores any further click, on this or another debounced view,
    // until a reset posted to the main thread has run, so a fast double tap reaches clickListener
    // only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.clickListener(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_2_code, "field 'iv2Code'");
    target.iv2Code = (ImageView) finder.castView(view, R.id.iv_2_code, "field 'iv2Code'");
    view = finder.findRequiredView(source, R.id.iv_bar_code, "field 'ivBarCode'");
    target.ivBarCode = (ImageView) finder.castView(view, R.id.iv_bar_code, "field 'ivBarCode'");
    view = finder.findRequiredView(source, R.id.layout_title_left, "field 'layout_title_left' and method 'clickListener'");
    target.layout_title_left = (RelativeLayout) finder.castView(view, R.id.layout_title_left, "field 'layout_title_left'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.clickListener(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = (TextView) finder.castView(view, R.id.tv_title, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.rl_select_card, "field 'rl_select_card' and method 'clickListener'");
    target.rl_select_card = (RelativeLayout) finder.castView(view, R.id.rl_select_card, "field 'rl_select_card'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.clickListener(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_card_name, "field 'tv_card_name'");
    target.tv_card_name = (CustomTextView) finder.castView(view, R.id.tv_card_name, "field 'tv_card_name'");
    view = finder.findRequiredView(source, R.id.tv_code_num, "field 'tv_code_num' and method 'clickListener'");
    target.tv_code_num = (CustomTextView) finder.castView(view, R.id.tv_code_num, "field 'tv_code_num'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.clickListener(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_card_logo, "field 'iv_card_logo'");
    target.iv_card_logo = (ImageView) finder.castView(view, R.id.iv_card_logo, "field 'iv_card_logo'");
    // This view gets a click handler but no field, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.btn_create_code_and_img, "method 'clickListener'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.clickListener(p0);
        }
      });
  }

  /**
   * Clears only the fields; the click listeners stay on the views and still hold target, so the
   * views keep the activity reachable until they themselves are released.
   */
  @Override
  public void unbind(T target) {
    target.etCodeKey = null;
    target.btnCreateCode = null;
    target.iv2Code = null;
    target.ivBarCode = null;
    target.layout_title_left = null;
    target.tv_title = null;
    target.rl_select_card = null;
    target.tv_card_name = null;
    target.tv_code_num = null;
    target.iv_card_logo = null;
  }
}
