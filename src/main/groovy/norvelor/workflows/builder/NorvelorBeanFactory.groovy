/*
 * Overrides Spring's choice of which properties by-name and by-type autowiring try to fill, so
 * simple-typed properties such as strings and numbers become candidates too.
 */
package norvelor.workflows.builder

import java.beans.PropertyDescriptor
import org.springframework.beans.BeanWrapper
import org.springframework.beans.PropertyValues
import org.springframework.beans.factory.support.AbstractBeanDefinition
import org.springframework.beans.factory.support.DefaultListableBeanFactory
import org.springframework.util.StringUtils

/**
 * Bean factory whose autowiring treats every writable property that has no value yet
 * and is not excluded from the dependency check as unsatisfied, simple types included.
 */
class NorvelorBeanFactory extends DefaultListableBeanFactory {
    @Override
    protected String[] unsatisfiedNonSimpleProperties(AbstractBeanDefinition mbd, BeanWrapper bw) {
        // A TreeSet keeps the names sorted and free of duplicates, so the returned order is
        // stable.
        Set result = new TreeSet()
        PropertyValues pvs = mbd.getPropertyValues()
        PropertyDescriptor[] pds = bw.getPropertyDescriptors()
        for (PropertyDescriptor pd in pds) {
            // Properties already set in the definition are skipped, so autowiring never replaces
            // an explicit value.
            if (pd.getWriteMethod() != null && !isExcludedFromDependencyCheck(pd) && !pvs.contains(pd.getName()))
            result.add(pd.getName())
        }
        return StringUtils.toStringArray(result)
    }
}
