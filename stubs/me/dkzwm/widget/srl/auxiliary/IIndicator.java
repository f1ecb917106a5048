/* Stand-in for the SmoothRefreshLayout library (me.dkzwm.widget.srl, served by no registry): the
 * layout's scroll indicator as the header and footer views receive it. */
package me.dkzwm.widget.srl.auxiliary;

public interface IIndicator {
}
