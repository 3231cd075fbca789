// Stands in for the QiYu customer-service SDK's chat page (com.qiyukf.unicorn.api.ServiceMessageFragment).
// The real page talks to the vendor's servers; this one shows that no agent can be reached here.
package com.qiyukf.unicorn.api;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class ServiceMessageFragment extends Fragment {
    private static final String KEY_TITLE = "title";
    private static final String KEY_SOURCE = "source";

    static ServiceMessageFragment newInstance(String title, ConsultSource source) {
        ServiceMessageFragment fragment = new ServiceMessageFragment();
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putString(KEY_SOURCE, source == null ? "" : source.sourceTitle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        String title = args == null ? "" : args.getString(KEY_TITLE, "");
        TextView text = new TextView(inflater.getContext());
        text.setGravity(Gravity.CENTER);
        text.setText(title + "\n暂无客服在线，请稍后再试");
        if (getActivity() != null && title != null) {
            getActivity().setTitle(title);
        }
        return text;
    }
}
