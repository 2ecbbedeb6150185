/*
 * Displays a web page in a WebView, taking its address and title from the hosting activity's
 * intent extras "url" and "headline". JavaScript is on, and the progress bar is hidden when a page
 * finishes loading. When the fragment sits in the overlay container and the address ends in
 * ".pdf", the address goes to another app through a view intent instead, and the fragment leaves
 * by popping the back stack.
 */
package com.activity.Fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valvinia.eapp.R;

/**
 * Shows the web page of a configured tab; the caller puts "url" and "headline" in the activity's
 * intent. A ".pdf" link opened over the tabs (MoreTab keeps the pagers shown for it) is handed to
 * a viewer app.
 */
public class WebViewOpenFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.webview_open, container, false);
        String url = getActivity().getIntent().getStringExtra("url");
        String headline = getActivity().getIntent().getStringExtra("headline");
        ((TextView) view.findViewById(R.id.headline)).setText(headline);
        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        WebView webView = (WebView) view.findViewById(R.id.webview);

        // getId() returns the id of the container the fragment was added to, so only a copy in the
        // overlay hands PDFs off; inside a pager the PDF address is loaded in the WebView. A null
        // url skips this branch.
        if (url != null && url.endsWith(".pdf") && getId() == R.id.add_more_fragment) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                // With no app able to view the address, a toast is shown, and the pop below still
                // runs.
                Toast.makeText(getContext(), "No application found to open this file", Toast.LENGTH_SHORT).show();
            }
            // Pops the top back stack entry so the tabs underneath show again; the returned view
            // never loads anything.
            getActivity().getSupportFragmentManager().popBackStack();
            return view;
        }
        webView.getSettings().setJavaScriptEnabled(true);
        // A WebViewClient keeps link navigation inside this WebView rather than passing it to a
        // browser, and this one also hides the progress bar on each finished page.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });
        webView.loadUrl(url);
        return view;
    }
}
