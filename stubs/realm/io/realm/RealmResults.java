// Stand-in for Realm Java's RealmResults (see Realm.java): a live list that reruns its query on
// each read.
package io.realm;

import java.util.AbstractList;

public class RealmResults<E extends RealmModel> extends AbstractList<E> {

    private final RealmQuery<E> query;

    RealmResults(RealmQuery<E> query) {
        this.query = query;
    }

    @Override
    public E get(int location) {
        return query.find().get(location);
    }

    @Override
    public int size() {
        return query.find().size();
    }
}
