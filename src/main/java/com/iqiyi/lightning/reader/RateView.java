/*
 * Shows a five-star rating row with a message for the chosen score. init inflates the layout and
 * adds five clickable stars tagged 1 to 5. A click from a logged-in user fills the stars up to the
 * tapped one and records the score; a logged-out click opens login instead. setCurrentScore lets
 * outside code show a saved score, and any value outside 1..5 resets the view to its empty, hinted
 * state.
 */
package com.iqiyi.lightning.reader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;
import com.iqiyi.lightning.R;

public class RateView extends RelativeLayout implements View.OnClickListener{
    private static final String TAG = "RateView";

    /**
     * Indexed by score minus one, so score 1 shows the first string and score 5 the last.
     */
    private static final int[] rateTextIds = {
            R.string.light_reader_score_rate_1,
            R.string.light_reader_score_rate_2,
            R.string.light_reader_score_rate_3,
            R.string.light_reader_score_rate_4,
            R.string.light_reader_score_rate_5,
    };

    private LinearLayout starsHolder;
    private ImageView[] stars;
    private TextView scoreMessage;
    private LinearLayout rateDesc;
    private TextView rateHint;
    private TextView changeScoreText;

    /**
     * -1 means no score, and getCurrentScore returns it until a valid score is set or clicked.
     */
    private int currentScore = -1;
    private boolean hasUserRated = false;

    public RateView(Context context) {
        super(context);
        init();
    }

    public RateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.light_reader_score_page_rate, this);
        starsHolder = findViewById(R.id.stars_holder);
        scoreMessage = findViewById(R.id.score_message);
        rateDesc = findViewById(R.id.rate_desc);
        rateHint = findViewById(R.id.rate_hint);
        changeScoreText = findViewById(R.id.text_change_score);

        stars = new ImageView[5];
        for (int i = 1; i <= 5; i++) {
            ImageView star = new ImageView(getContext());
            star.setImageResource(R.drawable.score_page_star_default);
            star.setScaleType(ImageView.ScaleType.CENTER);
            // The tag carries the 1-based score that onClick reads back.
            star.setTag(i);
            star.setOnClickListener(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    getResources().getDimensionPixelSize(R.dimen.score_page_star_size),
                    getResources().getDimensionPixelSize(R.dimen.score_page_star_size)
            );
            // Only stars after the first get a left margin, so spacing falls between stars and not
            // before the row.
            if (i > 1) {
                layoutParams.leftMargin = getContext().getResources().getDimensionPixelSize(R.dimen.light_reader_score_star_margin);
            }
            starsHolder.addView(star, layoutParams);
            stars[i - 1] = star;
        }

        // Starts in the unrated state, with all stars at the default image and the hint shown.
        setCurrentScore(-1);
    }

    /**
     * score must be in 1..5 because rateTextIds is read at score - 1. Example: score 3 fills stars
     * 0 to 2 and resets stars 3 and 4.
     */
    private void showScore(int score) {
        int i;
        for (i = 0; i < score; i++) {
            stars[i].setImageResource(R.drawable.score_page_star_choosen);
        }
        for (i = score; i < 5; i++) {
            stars[i].setImageResource(R.drawable.score_page_star_default);
        }

        rateDesc.setVisibility(VISIBLE);
        rateHint.setVisibility(INVISIBLE);
        changeScoreText.setVisibility(VISIBLE);
        scoreMessage.setVisibility(VISIBLE);
        scoreMessage.setText(rateTextIds[score - 1]);
    }

    public void setCurrentScore(int score) {
        LogUtils.d(TAG, "setCurrentScore: " + score);
        if (score > 0 && score <= 5) {
            currentScore = score;
            showScore(score);
        } else {
            for (ImageView star : stars) {
                star.setImageResource(R.drawable.score_page_star_default);
            }
            scoreMessage.setVisibility(INVISIBLE);
            changeScoreText.setVisibility(INVISIBLE);

            rateHint.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        if (!UserInfoModule.isLogin()) {
            UserInfoModule.toLogin(getContext());
            return;
        }
        // Checks the tag type before the cast, so a view without an Integer tag is ignored instead
        // of throwing.
        if (view != null && view instanceof ImageView && view.getTag() instanceof Integer) {
            int score = (Integer) view.getTag();
            showScore(score);
            currentScore = score;
            hasUserRated = true;
        }
    }

    public int getCurrentScore() {
        return currentScore;
    }
}
