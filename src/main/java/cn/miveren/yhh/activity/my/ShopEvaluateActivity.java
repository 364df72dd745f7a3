package cn.miveren.yhh.activity.my;

/**
 * The evaluate link of a finished order (TransactionSuccessActivity): the evaluation screen.
 */
public class ShopEvaluateActivity extends MutilEvaluateActivity {
}
