/*
 * Renders a block as a user-interest tag flow. At bind time it copies the icon, title and tags
 * strings from the block's other map, plus the card's pb_str statistic, into a TagFlowCardEntity
 * and hands it to the UserInterestTagFlowLayout. The view holder registers itself as that layout's
 * listener, so tag selection, choice toggling and card deletion come back through it. Selection
 * and toggling become custom event 112, dispatched through the row's event binder. Deletion
 * removes the card from the adapter and notifies the outer listener.
 */
package org.velreren.card.v3.block.blockmodel;

import android.os.Bundle;
import android.view.View;

import java.util.Map;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.event.IEventListener;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.UserInterestTagFlowLayout;
import org.velreren.video.card.R;

public class Block197Model extends BlockModel<Block197Model.Block197ModelViewHolder> {
    public Block197Model( AbsRowModel blockRowModel, CardLayout.CardRow row, Block block, BlockParams params ) {
        super( blockRowModel, row, block, params );
    }

    @Override
    public int getLayoutId( Block block ) {
        return R.layout.block_type_197;
    }

    @Override
    public Block197ModelViewHolder onCreateViewHolder( View view ) {
        return new Block197ModelViewHolder( view );
    }

    @Override
    public void onBindViewData( RowViewHolder holder, Block197ModelViewHolder viewHolder, ICardHelper helper ) {
        super.onBindViewData( holder, viewHolder, helper );
        // Kept on the view holder because sendCustomPingback dispatches through this row holder's
        // adapter, so binding must happen before any tag callback.
        viewHolder.rowViewHolder = holder;
        Map<String, String> other = mBlock.other;
        if ( other != null ) {
            UserInterestTagFlowLayout.TagFlowCardEntity tagFlowCardEntity = new UserInterestTagFlowLayout.TagFlowCardEntity();
            tagFlowCardEntity.titleIcon = other.get( "icon" );
            tagFlowCardEntity.title = other.get( "title" );
            tagFlowCardEntity.tags = other.get( "tags" );
            tagFlowCardEntity.pbStr = mBlock.card.getStatistics().pb_str;
            viewHolder.tagFlowLayout.setTagFlowEntity( tagFlowCardEntity );
            viewHolder.tagFlowLayout.setRowViewHolder( holder );
            viewHolder.tagFlowLayout.setAbsRowModel( mAbsRowModel );
        } else {
            viewHolder.tagFlowLayout.removeAllViews();
        }
    }

    public static class Block197ModelViewHolder extends ViewHolder implements UserInterestTagFlowLayout.UserInterestListener {
        public UserInterestTagFlowLayout tagFlowLayout;
        public RowViewHolder rowViewHolder;

        public Block197ModelViewHolder( View itemView ) {
            super( itemView );
            tagFlowLayout = ( UserInterestTagFlowLayout ) findViewById( R.id.user_interest_tag_flow_layout );
            tagFlowLayout.setListener( this );
        }

        /**
         * Left empty because this holder fills no base image, meta or button lists; all of its
         * content lives in the tag flow layout.
         */
        @Override
        protected void initImages() {

        }

        @Override
        protected void initMetas() {

        }

        @Override
        protected void initButtons() {

        }

        @Override
        public void onDeleteCard( View view ) {
            // The refresh and the outside notification happen only when the adapter reports that
            // it actually removed the card.
            if ( getAdapter() != null && getAdapter().removeCard( getCurrentBlockModel().getBlock().card ) ) {
                getAdapter().notifyDataChanged();
                IEventListener listener = getAdapter().getOutEventListener();
                if ( listener != null ) {
                    listener.onEvent( view, this, "", null, 314 );
                }
            }
        }

        @Override
        public void onClickAction( boolean show, View view, String reseat ) {
            // The show flag picks the rseat value, and the callback's own string travels as r_tag.
            sendCustomPingback( show ? "click_choice" : "close_choice", reseat, view );
        }

        @Override
        public void onChooseTag( boolean selected, View view, String r_tag ) {
            sendCustomPingback( selected ? "tag_click" : "tag_cancel", r_tag, view );
        }

        /**
         * Builds a custom event that carries the current block and model, with rseat and r_tag in
         * its extra bundle, and sends it through the row holder's event binder. Depends on
         * rowViewHolder having been set by onBindViewData.
         */
        public void sendCustomPingback( String reseat, String r_tag, View view ) {
            Block block = getCurrentBlockModel().getBlock();
            EventData eventData = new EventData<>();
            eventData.setData( block );
            eventData.setModel( ( Block197Model ) getCurrentBlockModel() );
            eventData.setCustomEventId( 112 );
            Bundle bundle = eventData.getOther();
            // An existing extra bundle is reused, so any values it already holds are kept
            // alongside the two keys added here.
            if ( bundle == null ) {
                bundle = new Bundle();
            }
            bundle.putString( "rseat", reseat );
            bundle.putString( "r_tag", r_tag );
            eventData.setOther( bundle );
            rowViewHolder.getAdapter().getEventBinder().dispatchEvent(rowViewHolder,
                    view, eventData, "EVENT_CUSTOM_PP" );

        }
    }
}
