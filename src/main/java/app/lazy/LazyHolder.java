/*
 * Builds each of seven helper objects only when its getter is first called, then returns that same
 * instance on later calls. Each getter checks its field for null, constructs the helper only in
 * that case, stores it and returns it.
 */
package app.lazy;

import androidx.annotation.NonNull;

import helpers.PrimaryHelper;
import helpers.QuaternaryHelper;
import helpers.QuinaryHelper;
import helpers.SecondaryHelper;
import helpers.SenaryHelper;
import helpers.SeptenaryHelper;
import helpers.TertiaryHelper;

public class LazyHolder {
    /**
     * All seven fields start null and are filled only by their getters, so code in this class
     * should go through the getters rather than read them directly.
     */
    private PrimaryHelper primaryHelper;
    private SecondaryHelper secondaryHelper;
    private QuaternaryHelper quaternaryHelper;
    private SeptenaryHelper septenaryHelper;
    private QuinaryHelper quinaryHelper;
    private TertiaryHelper tertiaryHelper;
    private SenaryHelper senaryHelper;
    
    @NonNull
    public PrimaryHelper getPrimaryHelper() {
        // Example: the first call finds null, creates and stores a PrimaryHelper; the second finds
        // it set and returns the same object.
        primaryHelper = primaryHelper != null ? primaryHelper : new PrimaryHelper();
        return primaryHelper;
    }
    @NonNull
    public SenaryHelper getSenaryHelper()
    {
        senaryHelper = senaryHelper !=null? senaryHelper : new SenaryHelper();
        return senaryHelper;
    }
    @NonNull
    public QuaternaryHelper getQuaternaryHelper() {
        quaternaryHelper = quaternaryHelper != null ? quaternaryHelper : new QuaternaryHelper();
        return quaternaryHelper;
    }
    
    @NonNull
    public SecondaryHelper getSecondaryHelper() {
        secondaryHelper = secondaryHelper != null ? secondaryHelper : new SecondaryHelper();
        return secondaryHelper;
    }
    
    @NonNull
    public SeptenaryHelper getSeptenaryHelper() {
        septenaryHelper = septenaryHelper != null ? septenaryHelper : new SeptenaryHelper();
        return septenaryHelper;
    }
    
    @NonNull
    public QuinaryHelper getQuinaryHelper() {
        quinaryHelper = quinaryHelper != null ? quinaryHelper : new QuinaryHelper();
        return quinaryHelper;
    }
    
    @NonNull
    public TertiaryHelper getTertiaryHelper() {
        tertiaryHelper = tertiaryHelper != null ? tertiaryHelper : new TertiaryHelper();
        return tertiaryHelper;
    }
}
