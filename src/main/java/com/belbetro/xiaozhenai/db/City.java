/*
 * An entity that BaseDaoImpl maps through its column annotations, plus a static comparator for
 * sorting lists of cities by cname in memory.
 */
package com.belbetro.xiaozhenai.db;

import com.belbetro.xiaozhenai.db.annotation.Column;
import com.belbetro.xiaozhenai.db.annotation.Id;
import com.belbetro.xiaozhenai.db.annotation.Table;

import java.io.Serializable;
import java.util.Comparator;

/**
 * 城市表: city 城市名, cname 索引字母
 */
@Table(name = "t_city")
public class City implements Serializable {
    /**
     * There is no getter or setter for id, so only reflective code such as BaseDaoImpl reads or
     * writes it.
     */
    @Id
    @Column(name = "id")
    private int id;

    @Column(name = "city", length = 100)
    private String city;

    @Column(name = "cname", length = 20)
    private String cname;

    /**
     * 按索引字母 cname 升序, 与库里 "order by cname asc" 同序(cname 为空的在前)
     */
    public static final Comparator<City> comparator = new Comparator<City>() {
        @Override
        public int compare(City a, City b) {
            String x = a.getCname();
            String y = b.getCname();
            // Nulls sort first and equal each other. Non-null values use String.compareTo, which
            // is case-sensitive, so "B" comes before "a".
            if (x == null) {
                return y == null ? 0 : -1;
            }
            if (y == null) {
                return 1;
            }
            return x.compareTo(y);
        }
    };

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

}
