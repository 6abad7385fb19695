/*
 * A click opens the market listing for packageId and then notifies an optional listener.
 * startShining subscribes a callback that calls d() on each emission of the observable built once
 * in init. stopShining, or detaching from the window, disposes that subscription, and the
 * disposable field holds the single current one.
 */
package cyrivik.gifticon;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import com.g.a.e;

import io.a.d.d;
import io.a.e_2;

import java.util.concurrent.TimeUnit;

public class GiftIconView extends e {
    /**
     * Empty until setPackageId is called, so a click before that opens a market URI that ends in
     * "id=" with no package.
     */
    String packageId = "";
    OnGiftButtonClickListener giftButtonClickListener;
    private io.a.b.b_2 disposable;
    private e_2 observable;
    public GiftIconView(Context context) {
        super(context);
        init();
    }

    public GiftIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GiftIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Built once from the arguments 0 and 1500 in milliseconds, and every startShining call
        // reuses it instead of building a new source.
        observable = e_2.a(0L, 1500L, TimeUnit.MILLISECONDS).a(io.a.a.b.a_2.a());
        setAllowRandomColor(true);
        b(true);
        setAnimDuration(2000);
        setShineCount(10);
        setShineDistanceMultiple(1.5f);
        setShineTurnAngle(10.0f);
        setSmallShineOffAngle(10.0f);
        setOnClickListener(new e.a_2() {
            @Override
            public void onClick(View v) {
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the view's context is not an
                // Activity. If no app handles the market URI, startActivity throws and the
                // listener below is never reached.
                getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageId)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                if(giftButtonClickListener != null){
                    giftButtonClickListener.onClick();
                }
            }
        });
    }

    public void setPackageId(String packageId){
        this.packageId = packageId;
    }

    public void setOnGiftButtonClickListener(OnGiftButtonClickListener listener){
        this.giftButtonClickListener = listener;
    }

    public void startShining(){
        // A new subscription is made only when there is no handle yet or disposable.a() returns
        // true. Otherwise the existing handle is kept, so repeated calls do not add a second
        // subscription.
        if(disposable == null || disposable.a()){
            disposable = observable.a(new d() {
                @Override
                public void accept(Object o) {
                    d();
                }
            });
        }
    }

    public void stopShining(){
        // The null check covers stopShining running before any startShining, including on the
        // detach path.
        if(disposable != null && !disposable.a()) disposable.b();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A detached view stops shining, so the interval no longer holds it.
        stopShining();
    }


    public interface OnGiftButtonClickListener {
        void onClick();
    }
}
