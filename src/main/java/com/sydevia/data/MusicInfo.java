/*
 * Plain holder for one music entry's Index, Length, Name and Select values, exposed through
 * unchecked getters and setters.
 */
package com.sydevia.data;

public class MusicInfo {

    private int Index;
    private int Length;
    private String Name;
    private int Select;

    public int getIndex() {
        return Index;
    }

    public void setIndex(int Index) {
        this.Index = Index;
    }

    public int getLength() {
        return Length;
    }

    public void setLength(int Length) {
        this.Length = Length;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public int getSelect() {
        return Select;
    }

    public void setSelect(int Select) {
        this.Select = Select;
    }

}
