/*
 * Keeps URIs in insertion order in uriList, while uriSet mirrors them for fast contains checks.
 * add, remove and set change both collections, and remove and set refill the set whenever
 * duplicates leave the two sizes unequal.
 */
package httpclient.impl;

import java.net.URI;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.HashSet;

public final class UriList extends AbstractList<URI> {

    // The set mirrors the list so that contains() stays fast.
    public final HashSet<URI> uriSet = new HashSet<URI>();
    public final ArrayList<URI> uriList = new ArrayList<URI>();

    public UriList() {
    }

    @Override
    public void add(final int index, final URI uri) {
        uriList.add(index, uri);
        uriSet.add(uri);
    }

    @Override
    public boolean contains(final Object o) {
        return uriSet.contains(o);
    }

    @Override
    public URI get(final int index) {
        return uriList.get(index);
    }

    @Override
    public URI remove(final int index) {
        final URI uri = uriList.remove(index);
        uriSet.remove(uri);
        //Deal with duplicate uri's gracefully.
        if(uriList.size() != uriSet.size()) {
            uriSet.addAll(uriList);
        }
        return uri;
    }

    @Override
    public URI set(final int index, final URI uri) {
        final URI ret = uriList.set(index, uri);
        uriSet.remove(ret);
        uriSet.add(uri);
        //Deal with duplicate uri's gracefully.
        if(uriList.size() != uriSet.size()) {
            uriSet.addAll(uriList);
        }
        return ret;
    }

    @Override
    public int size() {
        return this.uriList.size();
    }

}
