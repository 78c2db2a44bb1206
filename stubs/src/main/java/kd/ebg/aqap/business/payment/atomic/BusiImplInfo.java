/*
 * Stand-in for the bank front-end framework's route record of a payment.
 */
package kd.ebg.aqap.business.payment.atomic;

import lombok.Data;

@Data
public class BusiImplInfo {

    private String packageKey;
}
