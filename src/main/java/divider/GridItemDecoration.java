/*
 * Spaces the items of a RecyclerView and paints the gaps between them in one divider color.
 * getItemOffsets reserves half the spacing on each side of an item that faces a neighbour and none
 * on sides at the grid's outer boundary. onDraw then asks the shared DividerDrawer to paint a
 * strip on those same sides, so each strip lands in the gap reserved there. Both methods classify
 * a position with isStartOfSpan, isEndOfSpan, isStartEdge and isEndEdge, whose meaning depends on
 * orientation and span count. Staggered grids skip that classification and get half spacing on all
 * four sides, while other layout managers get neither offsets nor drawing.
 */
package divider;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public final class GridItemDecoration extends RecyclerView.ItemDecoration
{
    /**
     * Half of the horizontal gap. Two neighbours each reserve this much, so the full gap is twice
     * this value.
     */
    public final int halfSpacingX;
    /**
     * Half of the vertical gap, used the same way for top and bottom offsets.
     */
    public final int halfSpacingY;
    /**
     * Created with the halves as insets, so each strip is as thick as the offset it paints into.
     */
    public final DividerDrawer drawer;

    /**
     * Writes the child's offsets into rect as left, top, right, bottom. Only LinearLayoutManager,
     * which GridLayoutManager extends, and StaggeredGridLayoutManager are handled; with any other
     * manager, or none, rect is left untouched.
     */
    @Override
    public final void getItemOffsets(
        final Rect rect, final View child, final RecyclerView parent, final RecyclerView.State state)
    {
        final RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

        if (layoutManager instanceof LinearLayoutManager) {
            final int orientation = this.orientationOf(layoutManager);
            final int position = parent.getChildLayoutPosition(child);

            // A plain LinearLayoutManager gets 1, so a list is handled as a one-line grid.
            final int spanCount = (layoutManager instanceof GridLayoutManager) ?
                ((GridLayoutManager) layoutManager).getSpanCount() :
                ((layoutManager instanceof StaggeredGridLayoutManager) ?
                    ((StaggeredGridLayoutManager) layoutManager).getSpanCount() : 1);

            // Counts all adapter items, not just attached children, so the last line can be found
            // even when it is off screen.
            final int itemCount = layoutManager.getItemCount();

            // In vertical orientation isEndOfSpan holds for positions below spanCount,
            // isStartOfSpan for multiples of spanCount, isEndEdge where position + 1 is a
            // multiple, and isStartEdge for positions on the last line. With one span per item
            // these are the first row, first column, last column and last row.
            if (orientation == LinearLayoutManager.VERTICAL) {
                final boolean isEndOfSpan =
                    this.isEndOfSpan(LinearLayoutManager.VERTICAL, position, spanCount);
                final boolean isStartEdge =
                    this.isStartEdge(LinearLayoutManager.VERTICAL, position, spanCount, itemCount);
                final boolean isStartOfSpan =
                    this.isStartOfSpan(LinearLayoutManager.VERTICAL, position, spanCount);
                final boolean isEndEdge =
                    this.isEndEdge(LinearLayoutManager.VERTICAL, position, spanCount, itemCount);

                // With one column, isStartOfSpan and isEndEdge are always true, so only the first
                // item (isEndOfSpan) and the last (isStartEdge) drop an offset.
                if (spanCount == 1) {
                    // Single span
                    if (isEndOfSpan && isStartEdge) {
                        // A sole item, e.g. itemCount 1, touches both ends of the list, so it gets
                        // no offset.
                        rect.set(0, 0, 0, 0);
                    } else if (isEndOfSpan) {
                        // The first item gets only a bottom half; the second item's top half
                        // completes the gap, giving halfSpacingY * 2 between them.
                        rect.set(0, 0, 0, this.halfSpacingY);
                    } else if (isStartEdge) {
                        rect.set(0, this.halfSpacingY, 0, 0);
                    } else {
                        rect.set(
                            0,
                            this.halfSpacingY,
                            0,
                            this.halfSpacingY);
                    }
                } else {
                    // Multiple spans
                    if (isEndOfSpan && isStartOfSpan) {
                        // Corners are tested first, and first-row cases come before last-row ones.
                        // When all items fit in one row the first-row rules win, so those items
                        // keep a bottom offset: itemCount 2 with 3 spans gives position 1 left,
                        // right and bottom halves.
                        rect.set(0, 0, this.halfSpacingX, this.halfSpacingY);
                    } else if (isEndOfSpan && isEndEdge) {
                        rect.set(this.halfSpacingX, 0, 0, this.halfSpacingY);
                    } else if (isStartEdge && isStartOfSpan) {
                        rect.set(0, this.halfSpacingY, this.halfSpacingX, 0);
                    } else if (isStartEdge && isEndEdge) {
                        // Example: 3 spans and 9 items put position 8 on the last line and in the
                        // last column, so it gets only left and top halves.
                        rect.set(this.halfSpacingX, this.halfSpacingY, 0, 0);
                    } else {
                        // Boundary items that are not corners are tested in this order: first row,
                        // last row, first column, last column. The side facing the outer boundary
                        // stays 0.
                        if (isEndOfSpan) {
                            rect.set(
                                this.halfSpacingX,
                                0,
                                this.halfSpacingX,
                                this.halfSpacingY);
                        } else if (isStartEdge) {
                            rect.set(
                                this.halfSpacingX,
                                this.halfSpacingY,
                                this.halfSpacingX,
                                0);
                        } else {
                            if (isStartOfSpan) {
                                rect.set(0, this.halfSpacingY, this.halfSpacingX, this.halfSpacingY);
                            } else {
                                if (isEndEdge) {
                                    rect.set(this.halfSpacingX, this.halfSpacingY, 0, this.halfSpacingY);
                                } else {
                                    // An interior item, e.g. position 4 of 9 in 3 spans, gets half
                                    // spacing on all four sides.
                                    rect.set(
                                        this.halfSpacingX,
                                        this.halfSpacingY,
                                        this.halfSpacingX,
                                        this.halfSpacingY);
                                }
                            }
                        }
                    }
                }
            } else {
                // In horizontal orientation isStartOfSpan holds for positions below spanCount,
                // isEndOfSpan for multiples of spanCount, isStartEdge where position + 1 is a
                // multiple, and isEndEdge for positions on the last line. With one span per item
                // these are the first column, top row, bottom row and last column.
                final boolean isEndOfSpan =
                    this.isEndOfSpan(LinearLayoutManager.HORIZONTAL, position, spanCount);
                final boolean isStartEdge =
                    this.isStartEdge(LinearLayoutManager.HORIZONTAL, position, spanCount, itemCount);
                final boolean isStartOfSpan =
                    this.isStartOfSpan(LinearLayoutManager.HORIZONTAL, position, spanCount);
                final boolean isEndEdge =
                    this.isEndEdge(LinearLayoutManager.HORIZONTAL, position, spanCount, itemCount);

                // With one row, isEndOfSpan and isStartEdge are always true, so only the first
                // item (isStartOfSpan) and the last (isEndEdge) decide, and only left and right
                // offsets are set.
                if (spanCount == 1) {
                    if (isStartOfSpan && isEndEdge) {
                        rect.set(0, 0, 0, 0);
                    } else {
                        if (isStartOfSpan) {
                            rect.set(0, 0, this.halfSpacingX, 0);
                        } else {
                            if (isEndEdge) {
                                rect.set(this.halfSpacingX, 0, 0, 0);
                            } else {
                                rect.set(this.halfSpacingX, 0, this.halfSpacingX, 0);
                            }
                        }
                    }
                } else {
                    // Follows the same corner-first scheme as the vertical grid with the axes
                    // swapped: the first column drops the left offset, the top row the top, the
                    // bottom row the bottom and the last column the right.
                    if (isStartOfSpan && isEndOfSpan) {
                        rect.set(0, 0, this.halfSpacingX, this.halfSpacingY);
                    } else if (isStartOfSpan && isStartEdge) {
                        rect.set(0, this.halfSpacingY, this.halfSpacingX, 0);
                    } else if (isEndEdge && isEndOfSpan) {
                        rect.set(this.halfSpacingX, 0, 0, this.halfSpacingY);
                    } else if (isEndEdge && isStartEdge) {
                        rect.set(this.halfSpacingX, this.halfSpacingY, 0, 0);
                    } else if (isStartOfSpan) {
                        rect.set(0, this.halfSpacingY, this.halfSpacingX, this.halfSpacingY);
                    } else {
                        if (isEndEdge) {
                            rect.set(this.halfSpacingX, this.halfSpacingY, 0, this.halfSpacingY);
                        } else {
                            if (isEndOfSpan) {
                                rect.set(
                                    this.halfSpacingX,
                                    0,
                                    this.halfSpacingX,
                                    this.halfSpacingY);
                            } else {
                                if (isStartEdge) {
                                    rect.set(
                                        this.halfSpacingX,
                                        this.halfSpacingY,
                                        this.halfSpacingX,
                                        0);
                                } else {
                                    rect.set(
                                        this.halfSpacingX,
                                        this.halfSpacingY,
                                        this.halfSpacingX,
                                        this.halfSpacingY);
                                }
                            }
                        }
                    }
                }
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // No position test here: every item, including those on the outer boundary, gets half
            // spacing on all four sides.
            rect.set(
                this.halfSpacingX,
                this.halfSpacingY,
                this.halfSpacingX,
                this.halfSpacingY);
        }
    }

    /**
     * Draws strips for each attached child, picking sides with the same predicates and branch
     * order as getItemOffsets. A side gets a strip exactly when it received a half-spacing offset.
     */
    @Override
    public final void onDraw(
        final Canvas canvas, final RecyclerView parent, final RecyclerView.State state)
    {
        final RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        final int orientation = this.orientationOf(layoutManager);

        final int spanCount = (layoutManager instanceof GridLayoutManager) ?
            ((GridLayoutManager) layoutManager).getSpanCount() :
            ((layoutManager instanceof StaggeredGridLayoutManager) ?
                ((StaggeredGridLayoutManager) layoutManager).getSpanCount() : 1);

        final int childCount = layoutManager.getChildCount();
        final int itemCount = layoutManager.getItemCount();

        if (layoutManager instanceof LinearLayoutManager) {
            // The single canvas.restore() after both handled branches restores this save.
            canvas.save();

            int index;
            for (index = 0; index < childCount; index++) {
                final View child = layoutManager.getChildAt(index);
                final int position = parent.getChildLayoutPosition(child);

                if (orientation == LinearLayoutManager.VERTICAL) {
                    final boolean isEndOfSpan =
                        this.isEndOfSpan(LinearLayoutManager.VERTICAL, position, spanCount);
                    final boolean isStartEdge =
                        this.isStartEdge(LinearLayoutManager.VERTICAL, position, spanCount, itemCount);
                    final boolean isStartOfSpan =
                        this.isStartOfSpan(LinearLayoutManager.VERTICAL, position, spanCount);
                    final boolean isEndEdge =
                        this.isEndEdge(LinearLayoutManager.VERTICAL, position, spanCount, itemCount);

                    // With one column, items other than the first get a top strip and items other
                    // than the last get a bottom strip, matching their offsets.
                    if (spanCount == 1) {
                        if (isEndOfSpan && isStartEdge) {
                            ; // nothing to draw for this item
                        } else {
                            if (!isEndOfSpan) {
                                this.drawer.drawTop(child, canvas);
                            }

                            if (isStartEdge) {
                                ;
                            } else {
                                this.drawer.drawBottom(child, canvas);
                            }
                        }
                    } else {
                        // Each branch draws the sides that the matching branch of getItemOffsets
                        // offset; for example, an item in the first row and first column draws
                        // only right and bottom.
                        if (isEndOfSpan && isStartOfSpan) {
                            this.drawer.drawRight(child, canvas);
                            this.drawer.drawBottom(child, canvas);
                        } else if (isEndOfSpan && isEndEdge) {
                            this.drawer.drawLeft(child, canvas);
                            this.drawer.drawBottom(child, canvas);
                        } else {
                            if (isStartEdge && isStartOfSpan) {
                                this.drawer.drawTop(child, canvas);
                                this.drawer.drawRight(child, canvas);
                            } else if (isStartEdge && isEndEdge) {
                                this.drawer.drawLeft(child, canvas);
                                this.drawer.drawTop(child, canvas);
                            } else {
                                if (isEndOfSpan) {
                                    this.drawer.drawLeft(child, canvas);
                                    this.drawer.drawRight(child, canvas);
                                    this.drawer.drawBottom(child, canvas);
                                } else {
                                    if (isStartEdge) {
                                        this.drawer.drawLeft(child, canvas);
                                        this.drawer.drawTop(child, canvas);
                                        this.drawer.drawRight(child, canvas);
                                    } else {
                                        if (isStartOfSpan) {
                                            this.drawer.drawTop(child, canvas);
                                            this.drawer.drawRight(child, canvas);
                                            this.drawer.drawBottom(child, canvas);
                                        } else {
                                            if (isEndEdge) {
                                                this.drawer.drawLeft(child, canvas);
                                                this.drawer.drawTop(child, canvas);
                                                this.drawer.drawBottom(child, canvas);
                                            } else {
                                                // An interior item gets four strips around it, one
                                                // per half offset.
                                                this.drawer.drawLeft(child, canvas);
                                                this.drawer.drawTop(child, canvas);
                                                this.drawer.drawRight(child, canvas);
                                                this.drawer.drawBottom(child, canvas);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    final boolean isEndOfSpan =
                        this.isEndOfSpan(LinearLayoutManager.HORIZONTAL, position, spanCount);
                    final boolean isStartEdge =
                        this.isStartEdge(LinearLayoutManager.HORIZONTAL, position, spanCount, itemCount);
                    final boolean isStartOfSpan =
                        this.isStartOfSpan(LinearLayoutManager.HORIZONTAL, position, spanCount);
                    final boolean isEndEdge =
                        this.isEndEdge(LinearLayoutManager.HORIZONTAL, position, spanCount, itemCount);

                    if (spanCount == 1) {
                        // A sole item touches both ends and has no offsets, so nothing is drawn.
                        if (isStartOfSpan && isEndEdge) {
                            ; // nothing to draw for this item
                        } else {
                            // Items other than the first get a left strip, and items other than
                            // the last get a right strip.
                            if (isStartOfSpan) {
                                ; // no divider on the left side
                            } else {
                                this.drawer.drawLeft(child, canvas);
                            }

                            if (isEndEdge) {
                                ;
                            } else {
                                this.drawer.drawRight(child, canvas);
                            }
                        }
                    } else {
                        // Corner cases come first, mirroring getItemOffsets: an item in the first
                        // column and the top row draws right and bottom.
                        if (isStartOfSpan && isEndOfSpan) {
                            this.drawer.drawRight(child, canvas);
                            this.drawer.drawBottom(child, canvas);
                        } else if (isStartOfSpan && isStartEdge) {
                            this.drawer.drawTop(child, canvas);
                            this.drawer.drawRight(child, canvas);
                        } else if (isEndEdge && isEndOfSpan) {
                            this.drawer.drawLeft(child, canvas);
                            this.drawer.drawBottom(child, canvas);
                        } else if (isEndEdge && isStartEdge) {
                            this.drawer.drawLeft(child, canvas);
                            this.drawer.drawTop(child, canvas);
                        } else {
                            if (isStartOfSpan) {
                                this.drawer.drawTop(child, canvas);
                                this.drawer.drawRight(child, canvas);
                                this.drawer.drawBottom(child, canvas);
                            } else {
                                if (isEndEdge) {
                                    this.drawer.drawLeft(child, canvas);
                                    this.drawer.drawTop(child, canvas);
                                    this.drawer.drawBottom(child, canvas);
                                } else {
                                    // These items are in neither the first nor the last column, so
                                    // a left strip is always due. Top-row items add right and
                                    // bottom; the others add top and right, plus bottom unless
                                    // they are on the bottom row.
                                    this.drawer.drawLeft(child, canvas);
                                    if (isEndOfSpan) {
                                        this.drawer.drawRight(child, canvas);
                                        this.drawer.drawBottom(child, canvas);
                                    } else {
                                        this.drawer.drawTop(child, canvas);
                                        this.drawer.drawRight(child, canvas);
                                        if (isStartEdge) {
                                            ;
                                        } else {
                                            this.drawer.drawBottom(child, canvas);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // Every attached child gets all four strips, matching its uniform offsets.
            if (layoutManager instanceof StaggeredGridLayoutManager) {
                canvas.save();

                for (int index = 0; index < childCount; index++) {
                    final View child = layoutManager.getChildAt(index);

                    this.drawer.drawLeft(child, canvas);
                    this.drawer.drawTop(child, canvas);
                    this.drawer.drawRight(child, canvas);
                    this.drawer.drawBottom(child, canvas);
                }
            } else {
                // For any other manager nothing is drawn. Returning here skips canvas.restore(),
                // as no save() was made on this path.
                return;
            }
        }

        canvas.restore();
    }

    /**
     * Halves each spacing with rounding. spacingX 5 gives 2.5, rounded to 3, so an inner gap made
     * of two halves is 6; spacingX 8 gives 4 and an exact gap of 8.
     */
    public GridItemDecoration(final int dividerColor, final int spacingX, final int spacingY)
    {
        this.halfSpacingX = (int) Math.round(spacingX / 2F);
        this.halfSpacingY = (int) Math.round(spacingY / 2F);

        this.drawer = new DividerDrawer(dividerColor, this.halfSpacingX, this.halfSpacingY);
    }

    /**
     * Any other manager counts as VERTICAL, including null, because instanceof is false for null.
     */
    public int orientationOf(final RecyclerView.LayoutManager layoutManager)
    {
        return (layoutManager instanceof LinearLayoutManager) ?
                ((LinearLayoutManager) layoutManager).getOrientation() :
                ((layoutManager instanceof StaggeredGridLayoutManager) ?
                        ((StaggeredGridLayoutManager) layoutManager).getOrientation() :
                        LinearLayoutManager.VERTICAL);
    }

    /**
     * Vertical: every position when spanCount is 1, otherwise multiples of spanCount, e.g. 0, 3, 6
     * with 3 spans. Horizontal: positions 0 to spanCount - 1, e.g. 0, 1, 2.
     */
    public boolean isStartOfSpan(final int orientation, final int position, final int spanCount)
    {
        if (orientation == LinearLayoutManager.VERTICAL) {
            if (spanCount == 1) {
                return true;
            }

            return position % spanCount == 0;
        } else {
            return position < spanCount;
        }
    }

    /**
     * Uses the isStartOfSpan rules with the orientations exchanged: vertical takes positions below
     * spanCount, while horizontal takes every position when spanCount is 1 and multiples of
     * spanCount otherwise.
     */
    public boolean isEndOfSpan(final int orientation, final int position, final int spanCount)
    {
        if (orientation == LinearLayoutManager.VERTICAL) {
            return position < spanCount;
        } else {
            if (spanCount == 1) {
                return true;
            }

            return ((position % spanCount == 0));
        }
    }

    /**
     * Vertical: always true for one span, otherwise where position + 1 is a multiple of spanCount,
     * e.g. 2, 5, 8 with 3 spans. Horizontal: the last item for one span, otherwise any position on
     * the last line.
     */
    public boolean isEndEdge(
        final int orientation, final int position, final int spanCount, final int itemCount)
    {
        if (orientation == LinearLayoutManager.VERTICAL) {
            if (spanCount == 1) {
                return true;
            }

            return ((position + 1) % spanCount == 0);
        } else {
            if (spanCount == 1) {
                return (position + 1 == itemCount);
            }

            // Number of lines needed to hold all items
            final int remainder = itemCount % spanCount;
            // Gives the ceiling of itemCount / spanCount: 7 items in 3 spans give remainder 1 and
            // edge 2 + 1 = 3. With itemCount 0, edge is 0 and no position matches.
            final int edge = ((itemCount - remainder) / spanCount) + (remainder > 0 ? 1 : 0);

            if (((position + 1) % spanCount) == 0) {
                return (edge == ((position + 1) / spanCount));
            } else {
                return (edge == (((position + 1) - ((position + 1) % spanCount)) / spanCount) + 1);
            }
        }
    }

    /**
     * Uses the isEndEdge rules with the orientations exchanged: the last-line test serves vertical
     * and the position + 1 multiple test serves horizontal, with the one-span cases swapped to
     * match.
     */
    public boolean isStartEdge(
        final int orientation, final int position, final int spanCount, final int itemCount)
    {
        if (orientation == LinearLayoutManager.VERTICAL) {
            if (spanCount == 1) {
                return (position + 1 == itemCount);
            }

            // Number of lines needed to hold all items
            final int remainder = itemCount % spanCount;
            // With 9 items in 3 spans edge is 3, so positions 6, 7 and 8 are on the last line.
            final int edge = ((itemCount - remainder) / spanCount) + (remainder > 0 ? 1 : 0);

            if (((position + 1) % spanCount) == 0) {
                return (edge == ((position + 1) / spanCount));
            } else {
                return (edge == (((position + 1) - ((position + 1) % spanCount)) / spanCount) + 1);
            }
        } else {
            if (spanCount == 1) {
                return true;
            }

            return ((position + 1) % spanCount == 0);
        }
    }
}
