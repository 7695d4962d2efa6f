/*
 * Groups the square page's content into one Serializable holder: lists of fate, love-test and game
 * entries, a single one-word entry, a single discussion and a top_list string. Each field is set
 * and read through plain accessors with no checks, so any of them may be null until its setter
 * runs.
 */
package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class Square implements Serializable {
    /**
     * Setters store the given list and getters return that same list, so a caller that changes a
     * returned list changes what this holder keeps.
     */
    ArrayList<Square_Fate> fate;
    Square_OneWord oneWord;
    ArrayList<Square_LoveTest> loveTest;
    ArrayList<Square_Game> games;
    Square_TaoLun discuss;

    public Square_TaoLun getDiscuss() {
        return discuss;
    }

    public ArrayList<Square_Fate> getFate() {
        return fate;
    }

    public ArrayList<Square_Game> getGames() {
        return games;
    }

    public ArrayList<Square_LoveTest> getLoveTest() {
        return loveTest;
    }

    public Square_OneWord getOneWord() {
        return oneWord;
    }

    public void setDiscuss(Square_TaoLun discuss) {
        this.discuss = discuss;
    }

    public void setFate(ArrayList<Square_Fate> fate) {
        this.fate = fate;
    }

    public void setGames(ArrayList<Square_Game> games) {
        this.games = games;
    }

    public void setLoveTest(ArrayList<Square_LoveTest> loveTest) {
        this.loveTest = loveTest;
    }

    public void setOneWord(Square_OneWord oneWord) {
        this.oneWord = oneWord;
    }

    @Override
    public String toString() {
        return "Square{" +
                "fate=" + fate +
                ", oneWord=" + oneWord +
                ", loveTest=" + loveTest +
                ", games=" + games +
                '}';
    }
    /**
     * Declared after toString and, like discuss, left out of its output.
     */
    String top_list;

    public String getTop_list() {
        return top_list;
    }

    public void setTop_list(String top_list) {
        this.top_list = top_list;
    }
}
