package com.dalsafen.duplicatephotosfixer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

// Object class to store grouping (contains children) of duplicates images.
public class DuplicatesGroup implements Serializable {

     /**
      * A fixed serial id lets stored groups deserialize while the fields stay compatible.
      */
     private static final long serialVersionUID = 2461072394137234928L;

     public List<Integer>  childrenKey = new ArrayList<Integer>();  // List contains all grouped (children) of duplicates images indexes.
}
