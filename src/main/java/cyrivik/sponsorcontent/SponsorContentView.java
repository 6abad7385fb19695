/*
 * Inflates a layout that can be set from XML, finds a LoadingRecyclerView in it and lays it out as
 * a horizontal list. loadVideos fetches a playlist's content through SponsorContentService, turns
 * the result into videos, and appends one VideoItem per video using an item layout that can also
 * be set from XML.
 */
package cyrivik.sponsorcontent;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import cyrivik.loadingrecyclerview.LoadingRecyclerView;
import cyrivik.loadingrecyclerview.adapter.ItemAdapter;
import cyrivik.loadingrecyclerview.decoration.ItemSpacingDecoration;
import cyrivik.sponsorcontent.item.VideoItem;
import cyrivik.sponsorcontent.model.ContentResult;

import com.google.api.services.youtube.model.Video;

import java.util.List;

import org.a.c;
import org.a.d;
import org.a.i;

public class SponsorContentView extends LinearLayout {

    private LoadingRecyclerView loadingRecyclerView;
    private ItemAdapter adapter;
    private int layoutResId = R.layout.layout_sponsor_content;
    private int itemLayoutResId = R.layout.layout_content_item;


    /**
     * Unlike the other two constructors, this one neither reads attributes nor inflates anything,
     * so loadingRecyclerView and adapter stay null.
     */
    public SponsorContentView(Context context) {
        super(context);
    }

    public SponsorContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        initLayout();
    }

    public SponsorContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initLayout();
    }

    private void readAttributes(Context context, AttributeSet attrs){
        // Both style arguments are 0, so the constructor's defStyleAttr is not used. The defaults
        // given to getResourceId match the field initializers.
        TypedArray configs = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SponsorContentView, 0, 0);
        try {
            layoutResId = configs.getResourceId(R.styleable.SponsorContentView_layout, R.layout.layout_sponsor_content);
            itemLayoutResId = configs.getResourceId(R.styleable.SponsorContentView_item_layout, R.layout.layout_content_item);
        } finally {
            // Recycled in finally, so the TypedArray is returned even if a lookup throws.
            configs.recycle();
        }
    }

    private void initLayout(){
        inflate(getContext(), layoutResId, this);
        setupList();
    }

    public void setupList(){
        // The search starts from getRootView(), which is this view itself while it has no parent,
        // as during construction, and the whole hierarchy once it is attached.
        loadingRecyclerView = (LoadingRecyclerView) getRootView().findViewById(R.id.view_list_item);
        loadingRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        loadingRecyclerView.addItemDecoration(new ItemSpacingDecoration(15));
        // Each call creates a fresh, empty adapter, so calling setupList again drops earlier items
        // and stacks another 15-unit spacing decoration.
        adapter = new ItemAdapter();
        loadingRecyclerView.setAdapter(adapter);
    }

    public i loadVideos(String playlistId){
        // hideLoading runs only inside the last callback below, after every video has been added.
        loadingRecyclerView.showLoading();
        // The first callback passes the ContentResult to SponsorContentService.loadVideos(result),
        // and the List<Video> it yields reaches the second callback. The chained object is
        // returned to the caller.
        return SponsorContentService.loadContent(playlistId).a(new d<ContentResult, List<Video>, Exception, Void>() {
            @Override
            public i<List<Video>, Exception, Void> a(ContentResult result) {
                return SponsorContentService.loadVideos(result);
            }
        }).a(new c<List<Video>>() {
            @Override
            public void a(List<Video> result) {
                for (Video video : result){
                    // Items are appended and never cleared, so two loads show both lists. The
                    // anonymous subclass makes each item use itemLayoutResId.
                    adapter.addItem(new VideoItem(video) {
                        @Override
                        public int getLayoutId() {
                            return itemLayoutResId;
                        }
                    });
                }
                loadingRecyclerView.hideLoading();
                adapter.notifyDataSetChanged();
            }
        });
    }
}
