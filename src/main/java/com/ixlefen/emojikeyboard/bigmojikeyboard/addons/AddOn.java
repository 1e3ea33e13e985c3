package com.ixlefen.emojikeyboard.bigmojikeyboard.addons;

/**
 * Common contract for add-on packages: a stable id, a display name, the package that provides it,
 * and its position in sorted lists.
 */
public interface AddOn {
    
    /**
     * Maps local references to the resources of the add on's package.
     */
    public interface AddOnResourceMapping {
        /**
         * Maps an array of local styleable items to the matching array
         * of styleable items in the remote resources.
         */
        public int[] getRemoteStyleableArrayFromLocal(int[] localResourceArray);
    }
    
    /**
     * Get the ID of this add on.
     * 
     * @return the ID of this package
     */
    public CharSequence getId();
    
    /**
     * Get the user visible name of this add on.
     * @return the user visible name of this package
     */
    public CharSequence getName();
    
    /**
     * Get the package name of this add on.
     * 
     * @return the package name
     */
    public String getPackageName();

    /**
     * Get the sort index of this add-on.
     * 
     * @return The sort index of this add-on.
     */
    public int getSortIndex();

}
