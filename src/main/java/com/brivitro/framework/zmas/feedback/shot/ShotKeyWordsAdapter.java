/*
 * Single-method hook that returns a list of words supplied by the app.
 */
package com.brivitro.framework.zmas.feedback.shot;

import java.util.List;

/**
 * 截屏关键字: the app's own screenshot path words/folder names, tried before the built-in ones.
 */
public interface ShotKeyWordsAdapter {
    List<String> onKeyWords();
}
