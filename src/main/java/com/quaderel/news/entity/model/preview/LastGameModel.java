/*
 * Pairs statistics about earlier games with the list of those matches.
 */
package com.quaderel.news.entity.model.preview;

import java.util.List;

public class LastGameModel {

    public PreviewLastGameStatisticModel statistic;
    public List<LastGameItemDataModel> matches;
}
