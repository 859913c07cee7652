/*
 * Shows the onboarding step where the user picks boy, girl or both, and hands the choice to the
 * hosting GuideActivity. initView binds three avatar and label pairs and preselects boy. The click
 * handler toggles avatar selection and switches label colours between two colour resources.
 * Confirm posts a TagConfirmEvent(1) on RxBus, then maps the avatar selection to a gender number
 * passed to GuideActivity.setGender.
 */
package com.ixdalia.lishijie.acgfun.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.activity.GuideActivity;
import com.ixdalia.lishijie.acgfun.event.TagConfirmEvent;
import com.ixdalia.lishijie.acgfun.net.RxBus;
import com.ixdalia.lishijie.acgfun.widget.CircleImageView;

/**
 * 性别选择Fragment。
 */
public class GuideSexFragment extends BaseFragment implements View.OnClickListener {
    /**
     * The choice lives only in the avatars' selected state, which the confirm branch reads; no
     * separate field records it.
     */
    private CircleImageView boyAvatar;
    private CircleImageView girlAvatar;
    private CircleImageView bothAvatar;
    private TextView boyText;
    private TextView girlText;
    private TextView bothText;
    private RelativeLayout boyLayout;
    private RelativeLayout girlLayout;
    private RelativeLayout bothLayout;
    private TextView promptText;
    private TextView confirmText;

    public static GuideSexFragment newInstance(Bundle args) {
        GuideSexFragment fragment = new GuideSexFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void trackPageView() {
        trackPage("Page_guide_one");
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle args) {
        return inflater.inflate(R.layout.fragment_guide_sex, container, false);
    }

    @Override
    protected void initView(View root) {
        promptText = root.findViewById(R.id.guide_sex_prompt_tv);
        confirmText = root.findViewById(R.id.guide_sex_confirm_tv);

        boyAvatar = root.findViewById(R.id.guide_boy_iv);
        girlAvatar = root.findViewById(R.id.guide_girl_iv);
        bothAvatar = root.findViewById(R.id.guide_boy_girl_iv);

        boyText = root.findViewById(R.id.guide_boy_tv);
        girlText = root.findViewById(R.id.guide_girl_tv);
        bothText = root.findViewById(R.id.guide_boy_or_girl_tv);

        boyLayout = root.findViewById(R.id.guide_boy_rl);
        girlLayout = root.findViewById(R.id.guide_girl_rl);
        bothLayout = root.findViewById(R.id.guide_boy_girl_rl);

        // Boy starts selected, so confirming without any tap gives gender 1.
        boyAvatar.setSelected(true);
        boyText.setTextColor(getResources().getColor(R.color.color_64cfcf));

        boyLayout.setOnClickListener(this);
        girlLayout.setOnClickListener(this);
        bothLayout.setOnClickListener(this);
        confirmText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.guide_boy_rl:
                // Boy and girl are exclusive: each tap selects one avatar, clears the other two
                // and colours the labels to match.
                boyAvatar.setSelected(true);
                boyText.setTextColor(getResources().getColor(R.color.color_64cfcf));
                girlText.setTextColor(getResources().getColor(R.color.color_2a334a));
                bothText.setTextColor(getResources().getColor(R.color.color_2a334a));
                girlAvatar.setSelected(false);
                bothAvatar.setSelected(false);
                break;

            case R.id.guide_girl_rl:
                boyAvatar.setSelected(false);
                girlAvatar.setSelected(true);
                bothAvatar.setSelected(false);
                boyText.setTextColor(getResources().getColor(R.color.color_2a334a));
                girlText.setTextColor(getResources().getColor(R.color.color_64cfcf));
                bothText.setTextColor(getResources().getColor(R.color.color_2a334a));
                break;

            case R.id.guide_boy_girl_rl:
                // Tapping both changes no avatar selection; it only hides that option and swaps
                // the prompt text.
                bothLayout.setVisibility(View.GONE);
                promptText.setText(getString(R.string.activity_guide_sex_prompt_2));
                break;

            case R.id.guide_sex_confirm_tv:
                // The event is posted before the gender is worked out, and whether or not the host
                // is a GuideActivity.
                RxBus.getInstance().post(new TagConfirmEvent(1));
                // Mapping from selection: boy selected gives 1; neither boy nor girl selected
                // gives 3; girl selected leaves 0.
                int getGender = 0;
                if(boyAvatar.isSelected()){
                    getGender = 1;
                } else if(!girlAvatar.isSelected()){
                    getGender = 3;
                }

                Context context = getContext();
                // The gender reaches the host only when it is a GuideActivity; in any other host
                // it is dropped.
                if (context instanceof GuideActivity) {
                    ((GuideActivity) context).setGender(getGender);
                }
                break;
        }
    }
}
