package org.velreren.basecard.v3.builder.mark;

import org.velreren.basecard.v3.data.element.Mark;
import org.velreren.basecard.v3.viewmodel.mark.AbsMarkViewModel;

/**
 * Makes the view model of a block's mark (by its key: lu_mark, rd_mark, ...) and tells its view
 * type (AbsMarkViewModel.Type).
 */
public interface IMarkViewBuilder {

    AbsMarkViewModel build(String markKey, Mark mark, boolean isBindStyle);

    int defineViewType(String markKey, Mark mark);
}
