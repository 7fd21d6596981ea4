/*
 * Provides a base fragment whose onCreateView inflates a shared frame, finds its content container
 * and title bar, then calls the subclass hook initViews. The inflater and contentLayout fields are
 * set before initViews runs, so addContentView, findView and findClickableView only work from
 * initViews onward.
 */
package com.webank.facelight.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.webank.facelight.R;
import com.webank.facelight.ui.component.TitleBar;

public abstract class BaseFaceFragment extends Fragment implements View.OnClickListener {
    // 内容布局
    public LinearLayout contentLayout;
    // 标题栏
    public TitleBar titleBar;
    public LayoutInflater inflater;

    @SuppressWarnings("unchecked")
    public <T> T findView(int id) {
        // Unchecked cast: a wrong type argument fails at the caller's assignment, not here.
        return (T) contentLayout.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findClickableView(int id) {
        View view = contentLayout.findViewById(id);
        // Routes clicks to this fragment's onClick, which subclasses override; a missing id throws
        // here.
        view.setOnClickListener(this);
        return (T) view;
    }

    /**
     * 向内容布局中添加新的子布局
     */
    public View addContentView(int layoutId) {
        // Inflated with no parent, so the root's XML layout params are dropped and the next line
        // sets match-parent ones.
        View view = inflater.inflate(layoutId, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        contentLayout.addView(view);

        // Returns the container, not the inflated child.
        return contentLayout;

    }

    /**
     * 初始化子布局
     */
    public abstract void initViews();

    @Override
    public void onClick(View view) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        View baseFragmentLayout = inflater.inflate(R.layout.wbcf_base_fragment_layout, container, false);
        contentLayout = (LinearLayout) baseFragmentLayout.findViewById(R.id.wbcf_contain);
        // Searched inside contentLayout, so the title bar must be a descendant of that container.
        titleBar = findView(R.id.wbcf_title_bar);
        initViews();

        return baseFragmentLayout;
    }

    public void hideTitleBar() {
        titleBar.setVisibility(View.GONE);
    }

}
