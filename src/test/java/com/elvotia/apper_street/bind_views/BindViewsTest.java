/*
 * Robolectric tests of the bind views, which take their texts, hints and colours from the
 * configuration loaded into GlobalCache_ before each test. setUp registers two texts and two
 * colours keyed by the integer values of their resources. BACKGROUND and TEXT are those same
 * colours as opaque ARGB ints. The helper fill reads the colour of a shape background's border
 * layer. layout sizes a view exactly, and swipeLeft feeds it a leftward drag, so the scroll, blur
 * and pager tests run without a real screen.
 */
package com.elvotia.apper_street.bind_views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.apperstreet.pizzalab.R;
import com.elvotia.apper_street.bind_views.views.BindRadioButton;
import com.elvotia.apper_street.bind_views.views.BindRadioButton_;
import com.elvotia.apper_street.bind_views.views.BindTextView;
import com.elvotia.apper_street.bind_views.views.BindTextView_;
import com.elvotia.apper_street.bind_views.views_group.BindRelativeLayout;
import com.elvotia.apper_street.bind_views.views_group.BindRelativeLayout_;
import com.elvotia.apper_street.bind_views.views_group.BindScrollView;
import com.elvotia.apper_street.bind_views.views_group.BindStepsViewGroup;
import com.elvotia.apper_street.bind_views.views_group.BindStepsViewGroup_;
import com.elvotia.apper_street.bind_views.views_group.BindTabLayout;
import com.elvotia.apper_street.bind_views.views_group.BindViewPager;
import com.elvotia.apper_street.models.Configuration;
import com.elvotia.apper_street.services.GlobalCache_;
import com.elvotia.apper_street.utilities.ui.BlurEffect_;
import com.elvotia.apper_street.utilities.ui.Fonts_;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.*;

/**
 * Views bound to the configuration's texts and colours, the banner blur, the scroll view's bottom
 * and the pager's paging switch.
 */
@RunWith(RobolectricTestRunner.class)
public class BindViewsTest {

    /**
     * The configured colours #112233 and #445566 with full alpha added, which is how views report
     * them.
     */
    private static final int BACKGROUND = 0xFF112233, TEXT = 0xFF445566;

    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The keys are the integer values of the resources, so %d formats them unquoted and Gson
        // parses them as map keys.
        GlobalCache_.getInstance_(app).populate(new Gson().fromJson(String.format(
                "{texts:{%d:'Categories',%d:'E-mail'},colors:[{id:%d,value:'#112233'},{id:%d,value:'#445566'}]}",
                id(R.integer.text_categories), id(R.integer.text_email), id(R.integer.color_background_id),
                id(R.integer.color_text_id)), Configuration.class));
    }

    private int id(int integerRes) {
        return app.getResources().getInteger(integerRes);
    }

    /**
     * Expects a LayerDrawable background with a GradientDrawable layer whose id is border, as
     * border_rectangle gives. It returns that shape's default colour, so 0 means a transparent
     * fill.
     */
    private static int fill(View view) {
        LayerDrawable background = (LayerDrawable) view.getBackground();
        return ((GradientDrawable) background.findDrawableByLayerId(R.id.border)).getColor().getDefaultColor();
    }

    @Test
    public void stepsTakeTheTemplateFontAndOnlyTheActiveStepIsFilled() {
        BindStepsViewGroup steps = BindStepsViewGroup_.build(app);
        TextView first = steps.findViewById(R.id.tv_step_1), second = steps.findViewById(R.id.tv_step_2);

        // The step text uses the font that Fonts_ resolves for the normal_font style, and the same
        // Typeface instance is expected.
        assertSame(Fonts_.getInstance_(app).getFontByArrayStyle(app.getString(R.string.normal_font)), first.getTypeface());
        assertEquals(BACKGROUND, fill(first));
        // At start only the first step is filled.
        assertEquals(0, fill(second));

        // The index is zero-based: passing 1 moves the fill from the first step to the second.
        steps.setActiveBackgroundColor(1);
        assertEquals(0, fill(first));
        assertEquals(BACKGROUND, fill(second));
    }

    @Test
    public void aBoundTextShowsTheTextHintAndColoursOfItsIds() {
        // Each attribute holds an integer resource whose value is a key in the configured texts or
        // colours.
        BindTextView view = BindTextView_.build(app, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.btv1IdColor, "@integer/color_text_id")
                .addAttribute(R.attr.btv2IdText, "@integer/text_categories")
                .addAttribute(R.attr.btv3IdHint, "@integer/text_email")
                .addAttribute(android.R.attr.background, "@drawable/border_rectangle")
                .addAttribute(R.attr.col08IdShapeColor, "@integer/color_background_id")
                .build());

        assertEquals("Categories", view.getText().toString());
        assertEquals("E-mail", view.getHint().toString());
        assertEquals(TEXT, view.getCurrentTextColor());
        assertEquals(BACKGROUND, fill(view));
    }

    @Test
    public void aTextStyleWithAllCapsKeepsItsCaps() {
        // The button text appearance sets all caps, and the bound view must not lose that setting.
        BindTextView view = BindTextView_.build(app, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.bindTextStyle, "@android:style/TextAppearance.Material.Button").build());
        assertTrue(view.isAllCaps());
    }

    @Test
    public void radioButtonAndBoxFillTheirShapeWithTheStateColour() {
        BindRadioButton radio = BindRadioButton_.build(app, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.background, "@drawable/border_rectangle").build());
        radio.setChecked(true);
        // The state colour is applied by refreshStateRadioButton, which the test calls after each
        // setChecked.
        radio.refreshStateRadioButton();
        assertEquals(BACKGROUND, fill(radio));
        radio.setChecked(false);
        radio.refreshStateRadioButton();
        // Unchecked uses a fixed resource colour, not a configured one.
        assertEquals(ContextCompat.getColor(app, R.color.black_light_fabrica), fill(radio));

        BindRelativeLayout box = BindRelativeLayout_.build(app, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.background, "@drawable/border_rectangle")
                .addAttribute(R.attr.col08IdShapeColor, "@integer/color_text_id").build());
        // col08IdShapeColor resolves through the configuration to TEXT. setShapeColor then
        // replaces it with a literal colour.
        assertEquals(TEXT, fill(box));
        box.setShapeColor(BACKGROUND);
        assertEquals(BACKGROUND, fill(box));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theViewOverABannerGetsTheBlurredPartOfTheImageUnderIt() {
        // A 160 by 160 image that is red for x below 80 and blue from 80 on.
        Bitmap bitmap = Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.RED);
        Paint blueHalf = new Paint();
        blueHalf.setColor(Color.BLUE);
        canvas.drawRect(80, 0, 160, 160, blueHalf);
        FrameLayout banner = new FrameLayout(app);
        ImageView image = new ImageView(app);
        // FIT_XY on a 160 by 160 view maps the image one pixel to one pixel.
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        image.setImageBitmap(bitmap);
        banner.addView(image, new FrameLayout.LayoutParams(160, 160));
        // blue covers x 80 to 160, entirely over the blue half. edge covers x 40 to 120, across
        // the colour border at 80.
        View blue = new View(app), edge = new View(app);
        FrameLayout.LayoutParams blueParams = new FrameLayout.LayoutParams(80, 160), edgeParams = new FrameLayout.LayoutParams(80, 160);
        blueParams.leftMargin = 80;
        edgeParams.leftMargin = 40;
        banner.addView(blue, blueParams);
        banner.addView(edge, edgeParams);
        // The banner is attached to an activity window before layout, so the positions of the
        // views can be measured.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(banner);
        layout(banner, 160);

        BlurEffect_.getInstance_(app).applyOverlap(image, blue);
        BlurEffect_.getInstance_(app).applyOverlap(image, edge);

        // The centre of blue lies at x 120, 40 pixels from the border, so it stays pure blue. The
        // centre of edge lies at x 80, right on the border, so the blur mixes in both colours.
        assertEquals(Color.BLUE, pixelAtCentre(blue));
        int mixed = pixelAtCentre(edge);
        assertTrue(Color.red(mixed) > 0 && Color.blue(mixed) > 0);
    }

    /**
     * Reads the bitmap that applyOverlap set as the view's background and returns its middle
     * pixel.
     */
    private static int pixelAtCentre(View view) {
        Bitmap blurred = ((BitmapDrawable) view.getBackground()).getBitmap();
        return blurred.getPixel(blurred.getWidth() / 2, blurred.getHeight() / 2);
    }

    @Test
    public void scrollViewReportsTheBottomWithinTheOffsetAndContentThatFits() {
        // The content is 1000 tall in a 300 viewport, so the scroll can reach at most 700.
        BindScrollView scrollView = new BindScrollView(app);
        View content = new View(app);
        content.setMinimumHeight(1000);
        scrollView.addView(content);
        layout(scrollView, 300);
        final int[] reached = {0};
        // With an offset of 60, the bottom counts as reached once scrollY plus 300 is at least
        // 940. At 600 that gives 900, which is not reached. At 650 it gives 950, which is.
        scrollView.setOnBottomReachedListener(new BindScrollView.OnBottomReachedListener() {
            @Override
            public float getBottomOffset() {
                return 60;
            }

            @Override
            public void onBottomReached() {
                reached[0]++;
            }
        });

        // At the top, an explicit check does not fire.
        scrollView.executeListenerIfBottomIsReached();
        scrollView.scrollTo(0, 600);
        assertEquals(0, reached[0]);
        // Scrolling alone triggers the check, since no explicit call follows it.
        scrollView.scrollTo(0, 650);
        assertEquals(1, reached[0]);

        // Content of 200 fits inside the 300 viewport. After a new layout, the explicit check at
        // scroll 0 counts as bottom reached, so the count becomes 2.
        content.setMinimumHeight(200);
        scrollView.scrollTo(0, 0);
        layout(scrollView, 300);
        scrollView.executeListenerIfBottomIsReached();
        assertEquals(2, reached[0]);
    }

    @Test
    public void tabsFollowThePagerAndSwipingCanBeSwitchedOff() {
        // Three pages with titles "Page 0" to "Page 2", one plain View each.
        BindViewPager pager = new BindViewPager(app);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return "Page " + position;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(app);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        // Pages are made only once the pager is in a window.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(pager);
        layout(pager, 300);
        // The tabs are built with the app's theme to inflate against.
        BindTabLayout tabs = new BindTabLayout(new ContextThemeWrapper(app, R.style.AppTheme));
        // The minimum width is expected to reach each tab's own view.
        tabs.setTabMinWidth(123);
        tabs.setViewPager(pager);

        assertEquals(3, tabs.getTabCount());
        assertEquals("Page 1", tabs.getTabAt(1).getText().toString());
        assertEquals(123, ((View) tabs.getTabAt(2).view).getMinimumWidth());
        // Selecting a tab must move the pager to the same page.
        tabs.getTabAt(2).select();
        assertEquals(2, pager.getCurrentItem());

        // With paging off, a swipe leaves the page unchanged. setCurrentItem still moves it, and
        // the tabs follow the pager back to 0.
        pager.setPagingEnabled(false);
        swipeLeft(pager);
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(0, false);
        swipeLeft(pager);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(0, tabs.getSelectedTabPosition());

        // Once paging is back on, the same swipe goes from page 0 to page 1.
        pager.setPagingEnabled(true);
        swipeLeft(pager);
        assertEquals(1, pager.getCurrentItem());
    }

    /**
     * Measures with EXACTLY specs and lays out a square of the given size at the origin, which
     * scroll and pixel positions need.
     */
    private static void layout(View view, int size) {
        view.measure(View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, size, size);
    }

    /**
     * A down at x 280 is followed by moves to 20 over 80 ms, then an up at 100 ms, all at y 150.
     * That is a fast drag of 260 pixels to the left across a 300-wide view. Each event is recycled
     * after it is dispatched.
     */
    private static void swipeLeft(View view) {
        long down = SystemClock.uptimeMillis();
        int[] xs = {280, 260, 200, 100, 20};
        for (int i = 0; i < xs.length; i++) {
            MotionEvent event = MotionEvent.obtain(down, down + 20 * i,
                    i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, xs[i], 150, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        MotionEvent up = MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, 20, 150, 0);
        view.dispatchTouchEvent(up);
        up.recycle();
    }
}
