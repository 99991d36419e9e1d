/*
 * Reads the book whose file path SharedUtils holds and splits its text into fixed 600-character
 * pages. It shows one page at a time, with a page counter and previous/next buttons. onCreateView
 * does all the loading in one pass: it fills the pages list, shows the first page and then sends a
 * broadcast limited to this app's package. showPage is the single place where the current page and
 * its views change.
 */
package com.norronex;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norronex.util.SharedUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the downloaded book (its path is kept by SharedUtils) one page at a time.
 */
public class ReadingFragment extends Fragment {

    private static final String ARG_BOOK_ID = "bookId";
    private static final int PAGE_SIZE = 600;

    private List<String> pages = new ArrayList<>();
    private int page;
    private ScrollView contentScroll;
    private TextView content;
    private TextView pageNumber;

    /**
     * The id goes into the arguments bundle, which the framework keeps when it recreates the
     * fragment.
     */
    public static ReadingFragment newInstance(int bookId) {
        Bundle args = new Bundle();
        args.putInt(ARG_BOOK_ID, bookId);
        ReadingFragment fragment = new ReadingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reading, container, false);
        contentScroll = view.findViewById(R.id.sv_reading_content);
        content = view.findViewById(R.id.tv_reading_content);
        pageNumber = view.findViewById(R.id.tv_reading_page);
        view.findViewById(R.id.btn_prev_page).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage(page - 1);
            }
        });
        view.findViewById(R.id.btn_next_page).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage(page + 1);
            }
        });

        String text = readBook(SharedUtils.readEBook(getActivity()));
        // Pages are cut by char count, so 1300 characters give pages of 600, 600 and 100; Math.min
        // caps the last slice at the end of the text.
        for (int i = 0; i < text.length(); i += PAGE_SIZE) {
            pages.add(text.substring(i, Math.min(text.length(), i + PAGE_SIZE)));
        }
        // An empty or unreadable book still gets one blank page, so showPage(0) passes its range
        // check and the counter reads 1/1.
        if (pages.isEmpty()) {
            pages.add("");
        }
        showPage(0);

        // 书已打开，关闭封面
        getActivity().sendBroadcast(new Intent("com.norronex.broadcast").setPackage(getActivity().getPackageName()));
        return view;
    }

    /**
     * Out-of-range indexes are ignored, so prev on the first page and next on the last do nothing.
     * Otherwise the text is swapped, scrolled back to the top and the counter set, e.g. 2/3.
     */
    private void showPage(int index) {
        if (index < 0 || index >= pages.size()) {
            return;
        }
        page = index;
        content.setText(pages.get(page));
        contentScroll.scrollTo(0, 0);
        pageNumber.setText((page + 1) + "/" + pages.size());
    }

    private String readBook(String path) {
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Decoding once, after all bytes are collected, keeps intact any multi-byte UTF-8
            // character that straddles an 8192-byte buffer boundary.
            return out.toString("UTF-8");
        } catch (IOException e) {
            // Any IOException, such as a file that cannot be opened, is logged and becomes empty
            // text instead of failing the view.
            Log.e("ReadingFragment", "读取电子书失败: " + path, e);
            return "";
        }
    }
}
